package com.valvirio.android_googleplay.FFIII_GP;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;

import net.ixvatro.sqmk.android.lib.core.AppConfig;
import net.ixvatro.sqmk.android.lib.core.ConfigProvider;
import net.ixvatro.sqmk.android.lib.core.SessionController;
import net.ixvatro.sqmk.android.lib.core.SessionListener;
import net.ixvatro.sqmk.android.lib.request.type.CommandRequest;

import store.licence.LicenceService;

/**
 * The launcher screen: checks the licence, runs the library session, then opens the game data
 * download screen. BootThread does the waiting off the UI thread.
 */
public class BootActivity
extends Activity
implements ConfigProvider, SessionListener, LicenceService.Listener
{
	/**
	 * Static, so it outlives this activity instance; isInitialized is how others poll it.
	 */
	static boolean initialized;

	static boolean isInitialized() 
	{
		return initialized;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Cancelling this dialog is the user's way out; it must both finish the screen and stop
		// BootThread through checkCancelled.
		this.progressDialog = new ProgressDialog(this);
		this.progressDialog.setMessage(getString(R.string.dialog_boot_checking));
		this.progressDialog.setCancelable(true);
		this.progressDialog.setOnCancelListener(new BootCancelListener(this));
		this.progressDialog.show();
		// AppConfig reads its settings through this activity's ConfigProvider getters, so those
		// must work as soon as onCreate runs.
		this.sessionController = new SessionController(this, AppConfig.getInstance(this, this));
		this.licenseChecker = new LicenceService();
		// Started last so sessionController and licenseChecker are already set when the thread
		// reads them.
		new BootThread(this).start();
	}

	void launchDownloadActivity() 
	{
		// False opens the game directly when the archive is already in place.
		DLActivity.openMainOrDownload(this, false);
		finish();
	}

	// The licence service's answers; licenseState 1 lets BootThread begin the session.
	public void onLicenceAllowed() 
	{
		this.licenseState = 1;
	}

	public void onLicenceRefused() 
	{
		// Dialogs are posted with runOnUiThread because these callbacks may arrive on any thread.
		runOnUiThread(new RetryDialogTask(this));
	}

	// The library session's answers; licenseState 2 lets BootThread hand over to BootReadyTask.
	public void onComplete() 
	{
		this.licenseState = 2;
	}

	public void onSessionChanged(CommandRequest req, boolean noResponse) 
	{
		runOnUiThread(new ErrorDialogTask(this, req.getMessage()));
	}

	// Settings from res, handed to the library's AppConfig.
	public String getAuthority() 
	{
		return getString(R.string.server_authority);
	}

	public String getAppKey() 
	{
		return getString(R.string.app_key);
	}

	public String getAppSecret() 
	{
		return getString(R.string.app_secret);
	}

	public String getServerUrl() 
	{
		return getString(R.string.server_url);
	}

	public int getTimeout() 
	{
		return getResources().getInteger(R.integer.server_timeout);
	}

	public String getPublicKey() 
	{
		return getString(R.string.public_key);
	}

	public void setVersion(String version) 
	{
		this.version = version;
	}

	/**
	 * Volatile because these are written on one thread and polled by BootThread on another;
	 * licenseState stays 0 until the licence is allowed.
	 */
	volatile boolean checkCancelled;
	volatile int licenseState;
	ProgressDialog progressDialog;
	LicenceService licenseChecker;
	SessionController sessionController;
	String version;
}
