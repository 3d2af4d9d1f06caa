package com.zenlelor.iap;

import android.content.DialogInterface;

/**
 * Closes the dialog that a MessageDialog shows when its button is pressed.
 */
class MessageDialogClickListener implements DialogInterface.OnClickListener {

    /**
     * The dialog to close comes to onClick, so nothing of the MessageDialog is kept.
     */
    MessageDialogClickListener(MessageDialog messageDialog) {
    }

    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
