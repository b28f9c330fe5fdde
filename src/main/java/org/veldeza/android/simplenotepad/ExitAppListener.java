/*
 * Ends the app when a dialog button is pressed by killing its own process outright, instead of
 * finishing its activities one by one.
 */
package org.veldeza.android.simplenotepad;

import android.content.DialogInterface;

class ExitAppListener implements DialogInterface.OnClickListener {
    final Settings settings;

    ExitAppListener(Settings settings) {
        this.settings = settings;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
