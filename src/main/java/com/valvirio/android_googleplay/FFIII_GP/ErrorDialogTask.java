/*
 * Runs on the UI thread and shows a non-cancellable alert with the given message. Its single OK
 * button, through ErrorOkListener, finishes the boot activity, so leaving the alert closes that
 * activity.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.app.AlertDialog;

class ErrorDialogTask
implements Runnable
{
	ErrorDialogTask(BootActivity activity, String message) 
	{
		this.activity = activity;
		this.message = message;
	}

	public void run() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setMessage(this.message);
		builder.setCancelable(false);
		builder.setPositiveButton(this.activity.getString(R.string.button_ok), new ErrorOkListener(this));
		builder.show();
	}

	final BootActivity activity;
	private final String message;
}
