package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class QuitListener
implements DialogInterface.OnClickListener
{
	QuitListener(RetryDialogTask localRetryDialogTask) 
	{
		this.task = localRetryDialogTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	{
		// Declining the retry closes the boot activity.
		this.task.activity.finish();
	}

	final RetryDialogTask task;
}
