package com.valvirio.android_googleplay.FFIII_GP;

/**
 * Needs MainActivity.instance set; the activity builds dialog 2 itself.
 */
class ShowDialogRunnable
implements Runnable
{
  /**
   * Asks through dialog 2 whether to download the game data again.
   */
  public void run()
  {
    MainActivity.instance.showDialog(2);
  }
}
