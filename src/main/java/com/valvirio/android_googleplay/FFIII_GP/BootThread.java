package com.valvirio.android_googleplay.FFIII_GP;

/**
 * Runs license checking off the UI thread, polling every 100 ms until licenseState is 1 and the
 * session controller is ready. Any cancel stops it.
 */
class BootThread
extends Thread
{
	BootThread(BootActivity activity) 
	{
		super();
		this.activity = activity;
	}


	public void run() 
	{
		this.activity.licenseChecker.check(this.activity);
		while (this.activity.licenseState != 1||!this.activity.sessionController.isReady())
		{
			try 
			{
				Thread.sleep(100L);
			} catch (InterruptedException e) {}
			if (this.activity.checkCancelled) 
			{
				return;
			}
		}
		this.activity.sessionController.begin(this.activity);

		// After beginning the session it waits for licenseState 2, then hands over to the UI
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
			catch (InterruptedException e) {}
		} 
		while (!this.activity.checkCancelled);
	}

	final BootActivity activity;
}
