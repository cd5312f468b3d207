/*
 * Runs on the UI thread once booting succeeds. Unless the user cancelled meanwhile, it marks boot
 * as initialized, hides the progress dialog and opens the download activity.
 */
package com.valvirio.android_googleplay.FFIII_GP;

class BootReadyTask
implements Runnable
{
	BootReadyTask(BootThread thread) 
	{
		this.thread = thread;
	}

	public void run() 
	{
		if (!this.thread.activity.checkCancelled)
		{
			BootActivity.initialized = true;
			this.thread.activity.progressDialog.hide();
			this.thread.activity.launchDownloadActivity();
		}
	}

	final BootThread thread;
}
