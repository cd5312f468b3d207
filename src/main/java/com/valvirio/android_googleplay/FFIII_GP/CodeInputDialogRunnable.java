package com.valvirio.android_googleplay.FFIII_GP;

import android.app.AlertDialog;
import android.widget.EditText;

/**
 * Shows the text input dialog that createEditText asks for; its listeners leave the result for
 * getEditText.
 */
class CodeInputDialogRunnable
implements Runnable
{
  /**
   * Runs on the UI thread and reads MainActivity.instance, so the game screen must exist.
   */
  CodeInputDialogRunnable(String message)
  {
    this.message = message;
  }
  
  public void run()
  {
    MainActivity activity = MainActivity.instance;
    EditText input = new EditText(activity);
    // While set, onDrawFrame throttles frames and onPause hides its keyboard.
    activity.editText = input;
    AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    builder.setMessage(this.message);
    builder.setView(input);
    // OK, Cancel and a back-press cancel all clear editText; only OK leaves the typed text for
    // getEditText.
    builder.setPositiveButton(activity.getString(R.string.button_ok), 
      new EditTextOkListener(this, input));
    builder.setNegativeButton(activity.getString(R.string.button_cancel), 
      new EditTextDismissListener(this));
    builder.setOnCancelListener(new EditTextCancelListener(this));
    builder.show();
  }
  
  private final String message;
}
