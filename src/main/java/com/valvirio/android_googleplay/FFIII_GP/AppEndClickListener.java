package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

/**
 * Bound to the Yes button of the quit question; appEnd on the given activity ends the process.
 */
class AppEndClickListener
implements DialogInterface.OnClickListener
{
  AppEndClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Yes on dialog 0: ends the game and the process.
   */
  public void onClick(DialogInterface dialog, int whichButton)
  {
    this.activity.appEnd();
  }
  
  final MainActivity activity;
}
