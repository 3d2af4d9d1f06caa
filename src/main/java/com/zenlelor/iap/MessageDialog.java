/*
 * Shows a one-button AlertDialog with the given title, message and button text over
 * IAPManager.mainActivity. showMessage builds it and posts it to the UI thread, where run must
 * execute.
 */
package com.zenlelor.iap;

import android.app.AlertDialog;

class MessageDialog implements Runnable {

    private final String title;
    private final String message;
    private final String button;

    MessageDialog(String title, String message, String button) {
        this.title = title;
        this.message = message;
        this.button = button;
    }

    public void run() {
        AlertDialog.Builder builder = new AlertDialog.Builder(IAPManager.mainActivity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(button, new MessageDialogClickListener(this));
        AlertDialog alert = builder.create();
        alert.show();
    }

}
