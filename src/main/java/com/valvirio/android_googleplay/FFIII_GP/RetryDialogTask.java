package com.valvirio.android_googleplay.FFIII_GP;

import android.app.AlertDialog;

class RetryDialogTask
implements Runnable
{
	RetryDialogTask(BootActivity paramBootActivity) 
	{
		this.activity = paramBootActivity;
	}

	public void run() 
	{
		AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
		localBuilder.setTitle(this.activity.getString(R.string.dialog_title_security));
		localBuilder.setMessage(this.activity.getString(R.string.dialog_check_retry_to_download));
		// Not cancelable: the user must choose retry, which runs the license check again, or quit,
		// which closes the activity.
		localBuilder.setCancelable(false);
		localBuilder.setPositiveButton(this.activity.getString(R.string.button_yes), new RetryListener(this));
		localBuilder.setNegativeButton(this.activity.getString(R.string.button_no), new QuitListener(this));
		localBuilder.show();
	}

	final BootActivity activity;
}
