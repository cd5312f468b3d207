/*
 * OK handler for the text-input dialog. It copies the typed text into MainActivity's
 * editTextValue, where getEditText hands it out once and resets it to null, and then it clears
 * editText.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;
import android.widget.EditText;

class EditTextOkListener
implements DialogInterface.OnClickListener
{
  EditTextOkListener(CodeInputDialogRunnable task, EditText input)
  {
    this.task = task;
    this.input = input;
  }
  
  public void onClick(DialogInterface dialog, int whichButton)
  {
    MainActivity.instance.editTextValue = 
      this.input.getText().toString();
    MainActivity.instance.editText = null;
  }
  
  final CodeInputDialogRunnable task;
  
  private final EditText input;
}
