/*
 * Runs on the UI thread and shows a non-cancellable yes/no alert over the boot activity. On yes,
 * RetryListener runs the license check again. On no, QuitListener finishes the activity.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.app.AlertDialog;

class RetryDialogTask
implements Runnable
{
	RetryDialogTask(BootActivity activity) 
	{
		this.activity = activity;
	}

	public void run() 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
		builder.setTitle(this.activity.getString(R.string.dialog_title_security));
		builder.setMessage(this.activity.getString(R.string.dialog_check_retry_to_download));
		builder.setCancelable(false);
		builder.setPositiveButton(this.activity.getString(R.string.button_yes), new RetryListener(this));
		builder.setNegativeButton(this.activity.getString(R.string.button_no), new QuitListener(this));
		builder.show();
	}

	final BootActivity activity;
}
