package net.ixvatro.sqmk.android.lib.request.type;

import net.ixvatro.sqmk.android.lib.request.BaseRequest;

import org.json.JSONObject;

/**
 * Command Request class.
 *
 */
public abstract class CommandRequest extends BaseRequest {

    private RequestListener listener;
    /**
     * Static and shared by all instances: the type of the most recently executed request, starting
     * at START.
     */
    private static RequestType state = RequestType.START;

    public CommandRequest(RequestListener listener) {
        super();

        this.listener = listener;
    }

    /**
     * Sets the state
     *
     * @param state the new state
     */
    public static void setState(RequestType state) {
        CommandRequest.state = state;
    }

    public static RequestType getState() {
        return state;
    }

    public static void resetState() {
        state = RequestType.START;
    }

    /**
     * Passes the server result to the listener.
     *
     * @param resultCode the result code
     * @param message    the message
     */
    @Override
    protected void onSuccess(int resultCode, String message) {
        // Reached only from handleResult when success is true.
        listener.onRequestResult(this, isSuccess(), resultCode, message);
    }

    /**
     * Records this request's state and runs it.
     */
    @Override
    public void execute() {
        // The state is set before sending, so it names this request even if the request fails.
        setState(getRequestType());
        super.execute();
    }

    /**
     * Called when the request did not succeed.
     */
    @Override
    protected void onFailure(JSONObject response) {
        listener.onRequestResult(this, false, getResultCode(), getMessage());
    }

    /**
     * Returns the state this request represents.
     *
     * @return the state
     */
    protected abstract RequestType getRequestType();

}
