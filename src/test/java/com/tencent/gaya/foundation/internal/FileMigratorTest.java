/*
 * Tests FileMigrator under Robolectric by running its asynchronous migrate and waiting on the
 * completion callback, and checks one message logged by a scheduled job. setUp builds a BizContext
 * whose file options name the directory "navix_core", and every target path in these tests sits
 * under that directory in the app files dir. The migrate helper gathers each path reported as
 * failed into a shared list, then waits up to 10 seconds for the callback. One test runs a second
 * JVM that holds an OS lock on a source file, so the migrator meets a file it cannot lock.
 */
package com.tencent.gaya.foundation.internal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.tencent.gaya.foundation.api.comps.multitask.SDKJobs;
import com.tencent.gaya.foundation.api.comps.multitask.job.JobWorker;
import com.tencent.gaya.foundation.api.comps.tools.SDKFileFinder;
import com.tencent.gaya.framework.BizContext;
import com.tencent.gaya.framework.SDKBizObject;
import com.tencent.gaya.framework.SDKOptions;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.RandomAccessFile;
import java.nio.channels.FileLock;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class FileMigratorTest {
    private BizContext biz;
    private File files;
    /**
     * Synchronized because the callback can run on a worker thread while the test thread reads the
     * list after the latch opens.
     */
    private final List<String> failed = Collections.synchronizedList(new ArrayList<>());
    /**
     * Its count of one allows a single completion per test; a second wait would return at once
     * because the latch is already at zero.
     */
    private final CountDownLatch done = new CountDownLatch(1);

    @Before
    public void setUp() {
        Context context = RuntimeEnvironment.getApplication();
        // The biz options use id 2 and directory name "navix_core", which gives the
        // "navix_core/Data" and "navix_core/Log" targets expected below.
        biz = new SDKBizObject(context, SDKOptions.GlobalOptions.create(),
                SDKOptions.BizOptionsBuilder.create(2).fileOptions(SDKFileFinder.Companion.newOptions().directoryName("navix_core")))
                .getBizContext();
        files = context.getFilesDir();
    }

    private static File write(File f, String text) throws Exception {
        // Creates any missing parent directories, so nested names such as "sub/b.dat" can be
        // written; the result of mkdirs is not checked.
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static String text(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    private void migrate(String src, File dest) throws Exception {
        // The callback receives the list of failed paths, where null counts as none, and the
        // source directory; it counts down in either case.
        new FileMigrator(biz).migrate(src, dest.getPath(), (list, srcDir) -> {
            if (list != null) {
                failed.addAll(list);
            }
            done.countDown();
        });
        // Fails the test if no callback arrives within 10 seconds, so a stuck migration cannot
        // hang the run.
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void migrateMovesEveryFileAndDeletesTheSources() throws Exception {
        File src = new File(files, "data");
        write(new File(src, "a.dat"), "A");
        write(new File(src, "sub/b.dat"), "B");
        File dest = new File(files, "navix_core/Data");
        migrate(src.getPath(), dest);
        // An empty failure list means no file was reported, including the one in the nested "sub"
        // directory.
        assertEquals(Collections.emptyList(), failed);
        assertEquals("A", text(new File(dest, "a.dat")));
        assertEquals("B", text(new File(dest, "sub/b.dat")));
        // The sources must be gone after the move, not just copied.
        assertFalse(new File(src, "a.dat").exists());
        assertFalse(new File(src, "sub/b.dat").exists());
    }

    @Test
    public void aLockedFileIsReportedAndKeptAndATrailingSlashStillMoves() throws Exception {
        File src = new File(files, "logs");
        File free = write(new File(src, "free.log"), "F");
        File held = write(new File(src, "held.log"), "H");
        File dest = new File(files, "navix_core/Log");
        // Held by another process, for which tryLock gives null rather than throwing.
        Process holder = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(), "-cp",
                System.getProperty("java.class.path"), LockHolder.class.getName(), held.getPath()).start();
        try {
            // Blocks until the child prints "locked", so migrate starts only once the lock is
            // really held.
            assertEquals("locked", new BufferedReader(new InputStreamReader(holder.getInputStream())).readLine());
            // The trailing "/" checks that a source path ending in a separator still resolves to
            // the same directory and moves its files.
            migrate(src.getPath() + "/", dest);
        } finally {
            // Done in finally so the child ends and its lock is released even when an assertion
            // above fails.
            holder.destroy();
        }
        // Exactly one failure, given as the held file's absolute path; the free file in the same
        // directory still moved.
        assertEquals(Collections.singletonList(held.getAbsolutePath()), failed);
        assertEquals("H", text(held));
        assertEquals("F", text(new File(dest, "free.log")));
        assertFalse(free.exists());
    }

    /**
     * Locks the file named by its argument until its input ends.
     */
    public static class LockHolder {
        public static void main(String[] args) throws Exception {
            // lock() waits until it is granted, and try-with-resources releases the lock before
            // closing the file once the read below returns.
            try (RandomAccessFile raf = new RandomAccessFile(args[0], "rw"); FileLock lock = raf.getChannel().lock()) {
                System.out.println("locked");
                // Blocks until a byte or end of input arrives; the parent writes nothing, so the
                // lock stays held until the process is destroyed.
                System.in.read();
            }
        }
    }

    @Test
    public void suggestionLogNamesTheTargetPaths() throws Exception {
        // Creates the "logs" directory so the suggestion has a source path to report.
        new File(files, "logs").mkdirs();
        new FileMigrator(biz).scheduleSuggestionLog();
        SDKJobs jobs = biz.getComponent(SDKJobs.class);
        // The test treats this marker job's completion as proof that the suggestion job ran, which
        // holds only if the Scheduled worker runs jobs in the order they were queued.
        jobs.newJob(done::countDown).postTo(jobs.get(JobWorker.Type.Scheduled));
        assertTrue(done.await(10, TimeUnit.SECONDS));
        String expected = "Migration suggestion, from: " + files.getAbsolutePath() + "/logs, to: "
                + files.getAbsolutePath() + "/navix_core/Log";
        boolean found = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FILE_MIGRATION")) {
            // Passes if any entry for the tag matches; |= keeps found true once it has been set.
            found |= item.msg.equals(expected);
        }
        // Passing the expected text as the message shows which line was missing when the assertion
        // fails.
        assertTrue(expected, found);
    }
}
