package org.veldeza.android.simplenotepad;

import java.io.File;
import java.io.FileFilter;

/**
 * Picks the auto-exported note files that go into the backup zip.
 */
class BackupFileFilter implements FileFilter {
    final BackupTask backupTask;

    BackupFileFilter(BackupTask backupTask) {
        this.backupTask = backupTask;
    }

    @Override
    public boolean accept(File file) {
        // Auto-export writes every note as name.txt, so only those files are backed up.
        return file.getName().endsWith(".txt");
    }
}
