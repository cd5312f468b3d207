package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class BootCancelListener implements DialogInterface.OnCancelListener 
{
	BootCancelListener(BootActivity paramBootActivity) 
	{
		this.activity = paramBootActivity;
	}

	/**
	 * Sets the flag that BootThread polls, so its loops exit, before closing.
	 */
	@Override
	public void onCancel(DialogInterface paramDialogInterface) 
	{
		this.activity.checkCancelled = true;
		this.activity.finish();
	}

	final BootActivity activity;
}
