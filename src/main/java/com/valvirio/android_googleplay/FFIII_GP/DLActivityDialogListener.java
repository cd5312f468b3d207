/*
 * Click handler that answers any button of a DLActivity dialog by showing that activity's dialog
 * with id 1, whichever button was pressed.
 */
package com.valvirio.android_googleplay.FFIII_GP;

import android.content.DialogInterface;

class DLActivityDialogListener implements DialogInterface.OnClickListener
{
    final DLActivity activity;

    DLActivityDialogListener(DLActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        this.activity.showDialog(1);
    }
}
