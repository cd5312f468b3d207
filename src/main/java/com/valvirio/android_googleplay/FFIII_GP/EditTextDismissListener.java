/*
 * Button handler for the text-input dialog that drops the entry: it only clears MainActivity's
 * editText and leaves editTextValue null for getEditText.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class EditTextDismissListener
implements DialogInterface.OnClickListener
{
  EditTextDismissListener(CodeInputDialogRunnable task)
  {
    this.task = task;
  }
  
  public void onClick(DialogInterface dialog, int whichButton)
  {
    MainActivity.instance.editText = null;
  }
  
  final CodeInputDialogRunnable task;
}
