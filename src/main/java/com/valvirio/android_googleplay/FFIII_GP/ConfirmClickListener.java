package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

/**
 * Bound to the Yes button of the download question; shutdown leaves the game for the download
 * screen.
 */
class ConfirmClickListener
implements DialogInterface.OnClickListener
{
  ConfirmClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * Yes on dialog 2: ends the game and opens the download screen.
   */
  public void onClick(DialogInterface dialog, int whichButton)
  {
    this.activity.shutdown();
  }
  
  final MainActivity activity;
}
