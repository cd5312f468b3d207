/*
 * Yes-button handler of the retry alert; it starts the boot activity's license check again,
 * passing the activity itself.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class RetryListener
implements DialogInterface.OnClickListener
{
	RetryListener(RetryDialogTask task) 
	{
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		this.task.activity.licenseChecker.check(this.task.activity);
	}

	final RetryDialogTask task;
}
