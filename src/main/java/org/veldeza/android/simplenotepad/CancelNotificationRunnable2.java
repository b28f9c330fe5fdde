/*
 * Cancels the note's notification, using as its id the hash of the note id's decimal text.
 */
package org.veldeza.android.simplenotepad;

import android.app.NotificationManager;
import android.content.Context;

class CancelNotificationRunnable2 implements Runnable {

    final NoteEditor editor;

    CancelNotificationRunnable2(NoteEditor editor) {
        this.editor = editor;
    }

    @Override
    public void run() {
        NotificationManager notificationManager = (NotificationManager)editor.getSystemService(Context.NOTIFICATION_SERVICE);
        // Example: noteId 42 gives "42".hashCode() = 52 * 31 + 50 = 1662, so the notification must
        // have been posted under that same id.
        notificationManager.cancel(("" + editor.noteId).hashCode());
    }

}
