package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class ErrorOkListener
implements DialogInterface.OnClickListener
{
	ErrorOkListener(ErrorDialogTask paramErrorDialogTask) 
	{
		this.dialogTask = paramErrorDialogTask;
	}

	public void onClick(DialogInterface paramDialogInterface, int paramInt) 
	{
		this.dialogTask.activity.finish();
	}

	final ErrorDialogTask dialogTask;
}
