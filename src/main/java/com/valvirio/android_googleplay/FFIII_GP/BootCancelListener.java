/*
 * Closes the boot activity when its dialog is cancelled. It sets checkCancelled first, so the boot
 * polling loops see the cancel and stop.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class BootCancelListener implements DialogInterface.OnCancelListener 
{
	BootCancelListener(BootActivity activity) 
	{
		this.activity = activity;
	}

	@Override
	public void onCancel(DialogInterface dialog) 
	{
		this.activity.checkCancelled = true;
		this.activity.finish();
	}

	final BootActivity activity;
}
