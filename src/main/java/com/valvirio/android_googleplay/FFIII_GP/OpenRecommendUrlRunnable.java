package com.valvirio.android_googleplay.FFIII_GP;

import android.content.Intent;
import android.net.Uri;

/**
 * Needs MainActivity.instance set and must run on the UI thread, as it starts an activity.
 */
class OpenRecommendUrlRunnable
implements Runnable
{
  /**
   * Opens the recommend page, a setting in res, in the browser.
   */
  public void run()
  {
    MainActivity activity = MainActivity.instance;
    activity.startActivity(new Intent(Intent.ACTION_VIEW, 
      Uri.parse(activity.getString(R.string.recommend_url))));
  }
}
