package com.valvirio.android_googleplay.FFIII_GP;

/**
 * Runs license checking off the UI thread, polling every 100 ms until licenseState is 1 and the
 * download helper is ready. Any cancel stops it.
 */
class BootThread
extends Thread
{
	BootThread(BootActivity paramBootActivity) 
	{
		super();
		this.activity = paramBootActivity;
	}


	public void run() 
	{
		BootActivity localBootActivity = this.activity;
		localBootActivity.licenseChecker.check(this.activity);
		while (this.activity.licenseState != 1||this.activity.downloadHelper.isReady()==false)
		{
			try 
			{
				Thread.sleep(100L);
			} catch (InterruptedException local0) {}
			if (this.activity.checkCancelled) 
			{
				return;
			}
		}
		this.activity.downloadHelper.begin(this.activity);

		// After starting the download it waits for licenseState 2, then hands over to the UI
		// thread.
		do
		{
			if (this.activity.licenseState == 2) 
			{
				this.activity.runOnUiThread(new BootReadyTask(this));
				return;
			}
			try 
			{
				Thread.sleep(100L);
			} 
			catch (InterruptedException local1) {}
		} 
		while (!this.activity.checkCancelled);
	}

	final BootActivity activity;
}
