package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

/**
 * Shared by the No buttons of dialogs 0 and 2, so it must stay free of either dialog's work.
 */
class NoOpMainClickListener
implements DialogInterface.OnClickListener
{
  NoOpMainClickListener(MainActivity activity)
  {
    this.activity = activity;
  }
  
  /**
   * No on dialogs 0 and 2: nothing; the dialog closes by itself.
   */
  public void onClick(DialogInterface dialog, int whichButton)
  {
  }
  
  final MainActivity activity;
}
