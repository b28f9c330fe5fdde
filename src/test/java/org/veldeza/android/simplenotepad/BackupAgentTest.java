/*
 * Checks that the manifest names BackupAgent as the app's backup agent, that the agent finds the
 * note database where the app keeps it, and that onBackup waits for SimpleNotepad.lock. A note is
 * inserted so the database file has content. The backup then runs on its own thread while the test
 * holds the lock, must show as BLOCKED, and must finish without throwing once the lock is let go.
 */
package org.veldeza.android.simplenotepad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.backup.BackupDataOutput;
import android.content.Context;
import android.os.ParcelFileDescriptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;

/**
 * Cloud backup: the agent the manifest names backs up the note database under the list's lock.
 */
@RunWith(RobolectricTestRunner.class)
public class BackupAgentTest {
    @Test
    public void backsUpTheDatabaseFileUnderTheLock() throws Exception {
        App app = (App) RuntimeEnvironment.getApplication();
        app.getDatabase().insertNote("kept", "in the cloud", 1L);
        assertEquals(BackupAgent.class.getName(), app.getApplicationInfo().backupAgentName);

        BackupAgent agent = new BackupAgent();
        // A newly constructed agent has no base context, so attach hands it the app; the
        // ContextWrapper calls below, such as getFilesDir, need one.
        ReflectionHelpers.callInstanceMethod(agent, "attach",
                ReflectionHelpers.ClassParameter.from(Context.class, app));
        agent.onCreate();
        File db = new File(agent.getFilesDir(), "simple_notepad.db");
        // Comparing canonical paths lets two different spellings of the same file count as equal.
        assertEquals(app.getDatabasePath("simple_notepad.db").getCanonicalPath(), db.getCanonicalPath());
        assertTrue(db.length() > 0);

        File dir = app.getCacheDir();
        ParcelFileDescriptor data = ParcelFileDescriptor.open(new File(dir, "data"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        ParcelFileDescriptor state = ParcelFileDescriptor.open(new File(dir, "state"),
                ParcelFileDescriptor.MODE_CREATE | ParcelFileDescriptor.MODE_READ_WRITE);
        BackupDataOutput out = new BackupDataOutput(data.getFileDescriptor());
        // A one-slot array lets the lambda hand a throwable back to the test thread, since lambdas
        // may only capture effectively final locals.
        Throwable[] failed = new Throwable[1];
        Thread backup = new Thread(() -> {
            try {
                agent.onBackup(null, out, state);
            } catch (Throwable e) {
                failed[0] = e;
            }
        });
        synchronized (SimpleNotepad.lock) {
            backup.start();
            backup.join(500);
            // After the 500 ms join times out, BLOCKED means the thread is waiting to enter a
            // monitor, which is the lock held here.
            assertEquals(Thread.State.BLOCKED, backup.getState());
        }
        // The lock is free from here on, so the backup can proceed; five seconds bounds the wait.
        backup.join(5000);
        assertTrue(!backup.isAlive());
        assertEquals(null, failed[0]);
    }
}
