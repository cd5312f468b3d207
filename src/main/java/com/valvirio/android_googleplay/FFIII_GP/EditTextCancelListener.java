/*
 * Cancelling the text-input dialog clears MainActivity's editText without setting editTextValue,
 * so getEditText then returns null.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class EditTextCancelListener
implements DialogInterface.OnCancelListener
{
  EditTextCancelListener(CodeInputDialogRunnable task)
  {
    this.task = task;
  }
  
  public void onCancel(DialogInterface dialog)
  {
    MainActivity.instance.editText = null;
  }
  
  final CodeInputDialogRunnable task;
}
