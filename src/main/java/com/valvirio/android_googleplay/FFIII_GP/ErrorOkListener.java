/*
 * OK handler for ErrorDialogTask's alert; it finishes the boot activity the alert was shown over.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class ErrorOkListener
implements DialogInterface.OnClickListener
{
	ErrorOkListener(ErrorDialogTask dialogTask) 
	{
		this.dialogTask = dialogTask;
	}

	public void onClick(DialogInterface dialog, int which) 
	{
		this.dialogTask.activity.finish();
	}

	final ErrorDialogTask dialogTask;
}
