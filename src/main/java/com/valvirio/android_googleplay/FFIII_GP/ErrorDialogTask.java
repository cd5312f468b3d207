package com.valvirio.android_googleplay.FFIII_GP;

import android.app.AlertDialog;

class ErrorDialogTask
implements Runnable
{
	ErrorDialogTask(BootActivity paramBootActivity, String paramString) 
	{
		this.activity = paramBootActivity;
		this.message = paramString;
	}

	public void run() 
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
		localBuilder.setMessage(this.message);
		// Not cancelable, so OK is the only way out and it closes the activity.
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton(this.activity.getString(R.string.button_ok), new ErrorOkListener(this));
		localBuilder.show();
	}

	final BootActivity activity;
	private final String message;
}
