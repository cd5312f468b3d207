/*
 * No-button handler of the retry alert; it finishes the boot activity instead of checking again.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class QuitListener
implements DialogInterface.OnClickListener
{
	QuitListener(RetryDialogTask task) 
	{
		this.task = task;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		this.task.activity.finish();
	}

	final RetryDialogTask task;
}
