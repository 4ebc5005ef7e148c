/*
 * OK-button handler for PremiumManager's message dialogs. It only cancels the dialog and never
 * reads the stored owner.
 */
package com.ixrivan.android.quickcontact.app;

import android.content.DialogInterface;

class CancelDialogListener  implements DialogInterface.OnClickListener {
    final PremiumManager owner;

    CancelDialogListener(PremiumManager owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
    }
}
