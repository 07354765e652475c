/*
 * Tests the download manager against an in-process HTTP server on a free loopback port. Each
 * request for a path ending in .zip waits on a latch until the test opens it. The server then
 * serves the whole array with 200, or a byte range with 206, and counts the ranged requests. Any
 * other path gets a 404. Each test configures the manager with init and addTask, then starts it.
 * It sets up the Recorder's latch with expect before the start, so the end callbacks count down a
 * latch that already exists.
 */
package com.hiroad.downloadmanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.hiroad.downloadmanager.core.DownloadManager;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.hiroad.downloadmanager.report.listener.DownloadListener;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/** Downloads against a local HTTP server that serves zips in byte ranges, each once the gate opens, and 404 else. */
@RunWith(RobolectricTestRunner.class)
public class DownloadManagerTest {

    /**
     * 100,000 bytes, filled in startServer with i * 31 cut to a byte. The result is not a run of
     * one value, so a misplaced chunk changes the file. The array is static but refilled with the
     * same values before each test.
     */
    private static final byte[] ZIP = new byte[100_000];
    /**
     * Handler threads block on this gate. The first test opens it only after the second start
     * call, so the queue is surely still running at that call. stopServer also opens it, so no
     * handler thread is left waiting.
     */
    private final CountDownLatch gate = new CountDownLatch(1);
    /**
     * Counts only requests that carry a Range header. Whole-file requests are not counted.
     */
    private final AtomicInteger rangeRequests = new AtomicInteger();
    private HttpServer server;
    private String host;
    /**
     * The first test gives init this directory's parent and gives r2 the relative "zipFiles", yet
     * expects both files here. The second test gives init the directory itself.
     */
    private final File dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "ZQT/Scenic/zipFiles");
    private final Recorder recorder = new Recorder();

    @Before
    public void startServer() throws IOException {
        for (int i = 0; i < ZIP.length; i++) {
            ZIP[i] = (byte) (i * 31);
        }
        // Port 0 lets the system pick a free port, which is read back into host. A backlog of 0
        // means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // getPath excludes the query, so "/bambooZip/r2.zip?v=2" still counts as a zip.
            // "/img/car.png" gets 404 at once, without waiting on the gate.
            if (!exchange.getRequestURI().getPath().endsWith(".zip")) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
            }
            try {
                // The wait happens before any header is sent, so a held request has had no
                // response yet when the test starts or cancels.
                gate.await();
            } catch (InterruptedException e) {
                throw new IOException(e);
            }
            String range = exchange.getRequestHeaders().getFirst("Range");
            int from = 0;
            int to = ZIP.length - 1;
            if (range != null) {
                rangeRequests.incrementAndGet();
                // Only a closed range "bytes=from-to" is parsed. For example, "bytes=25000-49999"
                // gives from 25000 and to 49999, so 25,000 bytes are sent.
                String[] bounds = range.substring("bytes=".length()).split("-");
                from = Integer.parseInt(bounds[0]);
                to = Integer.parseInt(bounds[1]);
            }
            // Advertises range support, so the manager may ask for parts of the file.
            exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
            // The length is the inclusive span: 99999 - 0 + 1 = 100,000 for the whole file.
            exchange.sendResponseHeaders(range == null ? 200 : 206, to - from + 1);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(ZIP, from, to - from + 1);
            }
        });
        // A cached pool gives each request its own thread. Without it, handlers run on the
        // server's dispatch thread, and one request held by the gate would block all others.
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        host = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        // Opens the gate in case the test did not, so blocked handlers can finish before the
        // server stops with no delay.
        gate.countDown();
        server.stop(0);
    }

    @Test
    public void queueSavesEachTaskAsDirNameExtensionInChunksWhereAsked() throws Exception {
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication(), null);
        manager.init(dir.getParent(), 16, recorder);
        manager.addTask("r1", host + "/bambooZip/r1.zip", 1, dir.getAbsolutePath(), true, true);
        manager.addTask("r2", host + "/bambooZip/r2.zip?v=2", 4, "zipFiles", true, false);
        // The latch must exist before start, because completions may arrive on download threads at
        // any point after it.
        recorder.expect(2);

        manager.start(2, 4);
        try {
            // The gate is still closed, so the first queue cannot have finished. A second start
            // must throw.
            manager.start(2, 4);
            fail("a running queue starts again");
        } catch (QueueDownloadInProgressException expected) {
        }
        gate.countDown();

        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        assertArrayEquals(ZIP, Files.readAllBytes(new File(dir, "r1.zip").toPath()));
        assertArrayEquals(ZIP, Files.readAllBytes(new File(dir, "r2.zip").toPath()));
        // Ranged requests over both tasks must total exactly 4.
        assertEquals(4, rangeRequests.get());
        // containsAll ignores order and any other events, such as r2's waiting and started.
        assertTrue(recorder.events.containsAll(java.util.Arrays.asList(
                "waiting r1", "started r1", "completed r1", "completed r2")));
        // Only r1's progress is kept, and its last report must be exactly 100.
        assertEquals(100.0, recorder.lastPercent, 0.0);
    }

    @Test
    public void failedAndCancelledDownloadsReportAndLeaveNoFile() throws Exception {
        DownloadManager manager = new DownloadManager(RuntimeEnvironment.getApplication(), null);
        manager.init(dir.getAbsolutePath(), 16, recorder);
        // addTask returns the id that startTask takes.
        int missing = manager.addTask("car", host + "/img/car.png", 1, dir.getAbsolutePath(), true, true);
        recorder.expect(1);
        manager.startTask(missing);
        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        // The Recorder trims the failure message to "HTTP 404", so the URL with its random port
        // does not enter the check.
        assertTrue(recorder.events.contains("failed car HTTP 404"));
        assertFalse(new File(dir, "car.png").exists());

        manager.addTask("r3", host + "/bambooZip/r3.zip", 1, dir.getAbsolutePath(), true, true);
        recorder.expect(1);
        manager.start(1, 4);
        // Cancels while r3's request is still held by the gate. Opening the gate afterwards lets
        // the handler thread finish.
        manager.cancelAll();
        gate.countDown();
        assertTrue(recorder.ended.await(10, TimeUnit.SECONDS));
        assertTrue(recorder.events.contains("cancelled r3"));
        assertFalse(new File(dir, "r3.zip").exists());
        try {
            // 99 was never returned by addTask, so starting it must throw IOException.
            manager.startTask(99);
            fail("an unknown task starts");
        } catch (IOException expected) {
        }
    }

    /** Keeps what the manager reports, and counts down on each task's end. */
    private static class Recorder implements DownloadListener {
        /**
         * Synchronized because callbacks arrive on the manager's threads while the test thread
         * reads the list.
         */
        final List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());
        /**
         * Volatile because expect replaces the latch on the test thread while download threads
         * count it down.
         */
        volatile CountDownLatch ended;
        volatile double lastPercent;

        void expect(int tasks) {
            ended = new CountDownLatch(tasks);
        }

        private void add(String event, DownloadTask task) {
            events.add(event + " " + task.name);
        }

        @Override public void onWaiting(DownloadTask task) { add("waiting", task); }
        @Override public void onStarted(DownloadTask task) { add("started", task); }
        @Override public void onPaused(DownloadTask task) { add("paused", task); }
        @Override public void onResumed(DownloadTask task) { add("resumed", task); }
        @Override public void onRemoved(DownloadTask task) { add("removed", task); }

        @Override
        public void onProgress(DownloadTask task, double percent, long downloaded, long total) {
            // Only r1 is kept, so interleaved progress from other tasks cannot overwrite the value
            // checked at the end.
            if ("r1".equals(task.name)) {
                lastPercent = percent;
            }
        }

        @Override
        public void onCompleted(DownloadTask task) {
            add("completed", task);
            // Completed, failed and cancelled each count the latch down once. The other callbacks
            // only record.
            ended.countDown();
        }

        @Override
        public void onFailed(DownloadTask task, Exception e) {
            events.add("failed " + task.name + " " + e.getMessage().replaceFirst(" for .*", ""));
            ended.countDown();
        }

        @Override
        public void onCancelled(DownloadTask task) {
            add("cancelled", task);
            ended.countDown();
        }
    }
}
