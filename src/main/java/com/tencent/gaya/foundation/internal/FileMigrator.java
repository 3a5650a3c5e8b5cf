/*
 * Moves files from a source folder to a destination on a scheduled background job and reports the
 * paths it could not move to a MigrationListener. It can also log, for each top-level app file,
 * where it would go under the configured folder name. migrate checks its input, then findFiles
 * prunes the source folder and walks it, and migrateFile copies each file under a file lock,
 * deletes the source on success and deletes the partial destination on a failed write. The
 * listener field is shared state that every migrate call overwrites.
 */
package com.tencent.gaya.foundation.internal;

import android.content.Context;

import com.tencent.gaya.foundation.api.comps.multitask.SDKJobs;
import com.tencent.gaya.foundation.api.comps.multitask.job.JobWorker;
import com.tencent.gaya.foundation.api.comps.tools.SDKLog;
import com.tencent.gaya.foundation.api.comps.tools.files.FileFinder;
import com.tencent.gaya.foundation.api.comps.tools.files.MigrationListener;
import com.tencent.gaya.foundation.api.comps.tools.logger.CommonLogTags;
import com.tencent.gaya.foundation.api.comps.tools.logger.LogTags;
import com.tencent.gaya.framework.SDKContext;
import com.tencent.gaya.framework.tools.FileUtil;
import com.tencent.gaya.framework.tools.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.List;

public class FileMigrator {

    private static final LogTags logTag = CommonLogTags.FILE_MIGRATION;
    private static final String MIGRATION_SUGGESTION_PREFIX = "Migration suggestion, ";

    private final int bizId;
    private final String dirName;
    private final Context context;
    private final SDKLog log;
    private final SDKJobs jobs;
    private MigrationListener listener;
    /**
     * Total time budget, in milliseconds, for acquiring the lock on one source file, counted from
     * just before the file is opened.
     */
    private final long lockTimeoutMs = 500;

    public FileMigrator(SDKContext sdkContext) {
        jobs = sdkContext.getComponent(SDKJobs.class);
        log = sdkContext.getComponent(SDKLog.class);
        // Used as a plain substring marker: any path containing it counts as already inside the
        // target tree.
        dirName = sdkContext.getOptions().getStringValue(FileFinder.Options.Attribute.DIR_NAME);
        context = sdkContext.getContext();

        bizId = sdkContext.getBizId();
    }

    /**
     * Invalid input (empty paths or a missing source) is reported at once on the caller's thread
     * with a null list; otherwise the work and the notification run later on the Scheduled worker.
     */
    public void migrate(final String srcDir, final String destDir, final MigrationListener listener) {
        this.listener = listener;

        if (TextUtils.isEmpty(srcDir) || TextUtils.isEmpty(destDir) || !new File(srcDir).exists()) {
            this.listener.migrationNotify(null, srcDir);
            return;
        }

        jobs.newJob(new Runnable() {
            @Override
            public void run() {
                List<String> list = findFiles(srcDir, destDir);
                // This call's own listener, even if a later migrate call replaced the field.
                listener.migrationNotify(list, srcDir);
            }
        }).postTo(jobs.get(JobWorker.Type.Scheduled));
    }

    /**
     * Only logs suggested targets; it moves and deletes nothing.
     */
    public void scheduleSuggestionLog() {
        jobs.newJob(new Runnable() {
            @Override
            public void run() {
                List<String> list = collectAppFiles();
                logSuggestions(list);
            }
        }).postTo(jobs.get(JobWorker.Type.Scheduled));
    }

    /**
     * For bizId 1 with dirName "d", "/x/files/logs/a.txt" becomes "/x/files/d/Log/a.txt" and
     * "/x/files/b.db" becomes "/x/files/d/Data/b.db". bizId 2 has no "files/data" case, so such
     * paths get a "Data/data" prefix. Any other bizId leaves newPath empty in the log line.
     * String.replace swaps every occurrence, not just the first.
     */
    private void logSuggestions(List<String> list) {
        String newPath;

        for (String path : list) {
            newPath = "";

            switch (bizId) {
                case 1:
                    if (path.contains("files/logs")) {
                        newPath = path.replace("files/logs", "files" + File.separatorChar + dirName + "/Log");
                    } else if (path.contains("files/data")) {
                        newPath = path.replace("files/data", "files" + File.separatorChar + dirName + "/Data");
                    } else {
                        newPath = path.replace("files", "files" + File.separatorChar + dirName + "/Data");
                    }
                    break;
                case 2:
                    if (path.contains("files/logs")) {
                        newPath = path.replace("files/logs", "files" + File.separatorChar + dirName + "/Log");
                    } else {
                        newPath = path.replace("files", "files" + File.separatorChar + dirName + "/Data");
                    }
                    break;
            }

            log.d(logTag, new StringBuilder(MIGRATION_SUGGESTION_PREFIX)
                    .append("from: ").append(path).append(", to: ").append(newPath)
                    .toString());
        }
    }

    /**
     * Returns the absolute paths of files that failed to migrate; an empty list means either
     * everything moved or there was nothing to move.
     */
    private List<String> findFiles(String srcDir, String destDir) {
        List<String> files = new ArrayList<>();

        File srcPath = new File(srcDir);

        // A folder outside the dirName tree is pruned first; File.delete removes only empty
        // folders, so a folder that still holds files survives and is migrated below, while an
        // empty one vanishes and the check after this returns an empty list.
        if (srcPath.exists() && srcPath.isDirectory()) {
            if (!srcPath.getAbsolutePath().contains(dirName)) {
                deleteDirectory(srcPath);
            }
        }

        if (!srcPath.exists()) {
            return files;
        }

        if (srcPath.isDirectory()) {
            // The files' paths are built on the folder's absolute form, so that form is what
            // collectFilesRecursive swaps for destDir, even for a relative srcDir or one ending in
            // a separator.
            collectFilesRecursive(srcPath.getAbsolutePath(), srcPath, destDir, files);
        } else {
            // For a single file, srcDir is the file itself and destDir is its full target path.
            if (!migrateFile(srcDir, destDir)) {
                files.add(srcDir);
            }
        }
        return files;
    }

    /**
     * Post-order: subfolders are handled before the parent's delete, so an emptied parent can be
     * removed; plain files are never deleted here.
     */
    private void deleteDirectory(File parent) {
        for (File file : parent.listFiles()) {
            if (!file.exists()) {
                continue;
            }

            if (file.isDirectory()) {
                deleteDirectory(file);
            }
        }

        boolean result = parent.delete();
        log.i(logTag, new StringBuilder("delete dir: ").append(parent.getAbsolutePath()).append(", ").append(result).toString());
    }

    /**
     * srcDir stays the top folder's absolute path through the whole recursion, so each file keeps
     * its relative layout under destDir.
     */
    private void collectFilesRecursive(String srcDir, File srcFile, String destDir, List<String> list) {
        File[] arrFiles = srcFile.listFiles();

        // An empty folder, or one whose listing returns null, is deleted and contributes nothing
        // to the list.
        if (arrFiles == null || arrFiles.length == 0) {
            boolean result = srcFile.delete();
            log.i(logTag, new StringBuilder("no sub file, delete src file: ").append(srcFile.getAbsolutePath()).append(", ").append(result).toString());
            return;
        }

        for (File file : arrFiles) {
            if (file.isDirectory()) {
                collectFilesRecursive(srcDir, file, destDir, list);
            } else {
                String path = file.getAbsolutePath();
                // Every occurrence of srcDir (the source folder's absolute path) in the absolute
                // path is swapped, e.g. srcDir "/a/old" and destDir "/a/new" turn "/a/old/x/y.log"
                // into "/a/new/x/y.log".
                String migrationPath = path.replace(srcDir, destDir);
                boolean result = migrateFile(path, migrationPath);
                if (!result) {
                    list.add(path);
                }
            }
        }
    }

    private List<String> collectAppFiles() {
        List<String> files = new ArrayList<>();
        // Only direct children of the internal and external files folders are gathered; subfolders
        // appear as single entries.
        collectFilesInDir(context.getFilesDir(), files);
        // getExternalFilesDir can return null when shared storage is unavailable, which
        // collectFilesInDir treats as nothing to collect.
        collectFilesInDir(context.getExternalFilesDir(null), files);
        return files;
    }

    private void collectFilesInDir(File path, List<String> list) {
        if (path == null || !path.exists() || !path.isDirectory()) {
            return;
        }

        for (File file : path.listFiles()) {
            if (!file.exists()) {
                continue;
            }

            // Entries already in the target tree need no suggestion.
            if (file.getAbsolutePath().contains(dirName)) {
                continue;
            }

            list.add(file.getAbsolutePath());
        }
    }

    /**
     * Returns true only when the whole source was read under the lock and FileUtil.write
     * succeeded; the source is then deleted, whether or not that delete works.
     */
    private boolean migrateFile(String srcFilePath, String destFilePath) {
        File srcFile = new File(srcFilePath);
        if (!srcFile.exists()) {
            return false;
        }

        File destFile = new File(destFilePath);
        // The destination is created before reading so that a failed write can be undone by the
        // cleanup at the end.
        if (!FileUtil.createFile(destFile)) {
            return false;
        }

        RandomAccessFile raFile = null;
        ByteArrayOutputStream baos = null;
        FileLock lock = null;
        byte[] buffer = null;
        long startTime = System.currentTimeMillis();

        boolean result = false;
        try {
            // Read-write mode is needed because the no-argument tryLock takes an exclusive lock,
            // which a read-only channel rejects.
            raFile = new RandomAccessFile(srcFile, "rw");

            baos = new ByteArrayOutputStream();

            FileChannel channel = raFile.getChannel();
            // Keep retrying the lock until it is acquired or the timeout elapses
            for (;;) {
                boolean timeout = false;

                // With a 500 ms budget, attempts retry immediately until more than 500 ms have
                // passed since startTime, then fall through to the failure branch.
                if (System.currentTimeMillis() - startTime > lockTimeoutMs) {
                    timeout = true;
                } else {
                    try {
                        // tryLock returns null when another process holds the lock, and throws
                        // OverlappingFileLockException when this JVM already holds an overlapping
                        // one; both cases retry.
                        lock = channel.tryLock();
                        if (lock == null) {
                            continue;
                        }
                    } catch (Exception e) {
                        log.e(logTag, "other thread get the lock, current thread: " + Thread.currentThread().getName());
                        continue;
                    }
                }

                // Streams are closed and set to null here so the finally block does not close them
                // again; the method returns before the cleanup at the end.
                if (timeout) {
                    log.e(logTag, "get file lock fail, migration failure.");

                    try {
                        baos.flush();
                        baos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    baos = null;

                    try {
                        raFile.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    raFile = null;

                    return false;
                }

                byte[] chunk = new byte[1024];

                int len;
                // The whole file is buffered in memory in 1024-byte chunks before anything is
                // written.
                while ((len = raFile.read(chunk)) != -1) {
                    baos.write(chunk, 0, len);
                }

                buffer = baos.toByteArray();

                // The lock is released before its channel closes; closing raFile afterward also
                // closes the same channel.
                if (lock != null) {
                    lock.release();
                }
                channel.close();

                baos.flush();
                baos.close();
                // Nulling each resource tells the finally block it is already closed.
                baos = null;

                raFile.close();
                raFile = null;
                break;
            }

            // Reached only after a full read; an IOException skips this, leaving result false and
            // buffer possibly null.
            result = true;
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (baos != null) {
                try {
                    baos.flush();
                    baos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (raFile != null) {
                try {
                    raFile.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // A null buffer means the read failed, so result stays false and no write is attempted.
        if (buffer != null) {
            result = FileUtil.write(destFile, buffer);
        }

        // Copy first, then delete: the source is removed only after the destination write reports
        // success.
        if (result) {
            boolean ret = srcFile.delete();
            log.i(logTag, new StringBuilder("migration success, delete src file: ").append(srcFilePath).append(", ").append(ret).toString());
        } else {
            if (destFile.exists()) {
                boolean ret = destFile.delete();
                log.i(logTag, new StringBuilder("migration failure, delete dest file: ").append(destFilePath).append(", ").append(ret).toString());
            }
        }

        return result;
    }
}
