package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class RetryListener
implements DialogInterface.OnClickListener
{
	RetryListener(RetryDialogTask localRetryDialogTask) 
	{
		this.task = localRetryDialogTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	{
		// Starts a new license check; the result comes back through the checker callback.
		this.task.activity.licenseChecker.check(this.task.activity);
	}

	final RetryDialogTask task;
}
