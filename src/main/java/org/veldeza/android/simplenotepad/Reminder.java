package org.veldeza.android.simplenotepad;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * The target of the reminder alarms. The alarm intent carries the note id as the extra "_id", and
 * the notification id is the hash of the note id as a decimal string, so dismissing or cancelling
 * the reminder removes it.
 */
public class Reminder extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        long noteId = intent.getLongExtra("_id", -1);
        App app = (App) context.getApplicationContext();

        Cursor cursor = app.getDatabase().queryNoteById(noteId);
        if (cursor == null) {
            return;
        }
        String title;
        String text;
        long folderId;
        int type;
        try {
            // the note has been deleted
            if (cursor.getCount() == 0) {
                return;
            }
            // Note row columns: 1 is the title, 2 the text, 5 the encrypted blob, 6 the folder and
            // 8 the type (0 note, 1 checklist).
            title = cursor.getString(1);
            text = cursor.getString(2);
            folderId = cursor.getLong(6);
            type = cursor.getInt(8);
            // A protected note shows a placeholder and never its text.
            if (cursor.getBlob(5) != null) {
                text = context.getString(R.string.this_is_protected);
            } else if (type == 1) {
                text = app.getDatabase().getCheckListText(noteId);
            }
        } finally {
            cursor.close();
        }

        Intent noteIntent = new Intent(context, type == 0 ? NoteEditor.class : Checklist.class);
        noteIntent.putExtra("_id", noteId);
        noteIntent.putExtra("title", title);
        noteIntent.putExtra("folderId", folderId);
        int id = ("" + noteId).hashCode();
        PendingIntent pi = PendingIntent.getActivity(context, id, noteIntent,
                PendingIntent.FLAG_UPDATE_CURRENT);

        Notification.Builder builder = new Notification.Builder(context)
                .setSmallIcon(R.drawable.ic_lock_idle_alarm)
                .setContentTitle(title)
                .setContentText(text)
                .setTicker(title)
                .setWhen(System.currentTimeMillis())
                .setContentIntent(pi)
                .setAutoCancel(true);

        // Without a picked sound the default notification sound plays.
        SharedPreferences prefs = app.getPreferences();
        if (prefs.getBoolean("reminder_sound", true)) {
            String sound = prefs.getString("notif_sound", null);
            if (sound != null) {
                builder.setSound(Uri.parse(sound));
            } else {
                builder.setDefaults(Notification.DEFAULT_SOUND);
            }
        }

        Notification notification = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN ? builder.build()
                : builder.getNotification();
        ((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE))
                .notify(id, notification);
    }
}
