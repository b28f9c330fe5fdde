/*
 * Cancels the alarm registered for one PendingIntent when run. It looks up the AlarmManager
 * through the FolderView it holds, and both references are fixed at construction.
 */
package org.veldeza.android.simplenotepad;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;

class CancelAlarmRunnable implements Runnable {

    final FolderView folderView;

    final PendingIntent intent;

    CancelAlarmRunnable(FolderView folderView, PendingIntent intent) {
        this.folderView = folderView;
        this.intent = intent;
    }

    @Override
    public void run() {
        AlarmManager am = (AlarmManager) folderView.getSystemService(Context.ALARM_SERVICE);
        // AlarmManager.cancel removes any alarm whose intent matches this one. If no such alarm is
        // set, the call does nothing.
        am.cancel(intent);
    }
}
