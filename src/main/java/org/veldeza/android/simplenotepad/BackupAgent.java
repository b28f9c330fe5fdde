/*
 * Backs up and restores the simple_notepad.db file through the platform backup service.
 * getFilesDir is redirected to the app's databases folder, because FileBackupHelper resolves the
 * file name against getFilesDir. Backup and restore both hold SimpleNotepad.lock, so they never
 * overlap other code that synchronizes on that lock.
 */
package org.veldeza.android.simplenotepad;

import android.app.backup.BackupAgentHelper;
import android.app.backup.BackupDataInput;
import android.app.backup.BackupDataOutput;
import android.app.backup.FileBackupHelper;
import android.os.ParcelFileDescriptor;

import java.io.File;
import java.io.IOException;

/**
 * Backup agent.
 *
 */
public class BackupAgent extends BackupAgentHelper {
    @Override
    public void onCreate() {
        super.onCreate();

        FileBackupHelper helper = new FileBackupHelper(this, "simple_notepad.db");
        addHelper("database", helper);
    }

    @Override
    public void onBackup(ParcelFileDescriptor oldState, BackupDataOutput data,
            ParcelFileDescriptor newState) throws IOException {
        synchronized (SimpleNotepad.lock) {
            super.onBackup(oldState, data, newState);
        }
    }

    @Override
    public void onRestore(BackupDataInput data, int appVersionCode,
            ParcelFileDescriptor newState) throws IOException {
        synchronized (SimpleNotepad.lock) {
            super.onRestore(data, appVersionCode, newState);
        }
    }

    @Override
    public File getFilesDir() {
        // Returns the databases folder that sits beside the normal files folder, which is where
        // the helper then finds the database file.
        return new File(super.getFilesDir().getParentFile(), "databases"); // << database dir
    }
}
