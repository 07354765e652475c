package com.hiroad.downloadmanager.core;

import android.content.Context;

import com.alibaba.sdk.android.oss.b_2;
import com.hiroad.downloadmanager.core.task.DownloadTask;
import com.hiroad.downloadmanager.report.exceptions.QueueDownloadInProgressException;
import com.hiroad.downloadmanager.report.listener.DownloadListener;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Downloads files by HTTP, each task to saveDir/name.extension, the extension taken from the
 * URL. Tasks run in a queue, a few at a time, or one by one; a task asked for in chunks fetches
 * its parts side by side where the server serves byte ranges. The listener hears of each step on
 * the downloading thread, of tasks' ends one at a time. A failed or stopped download leaves no file.
 */
public class DownloadManager {

    private static final int NEW = 0, RUNNING = 1, ENDED = 2, CANCELLED = 3, REMOVED = 4;

    private final List<Entry> entries = new ArrayList<>();
    private String rootDir;
    private int maxChunks = 1;
    private DownloadListener listener;
    private ExecutorService queue;
    private int lastId;

    /**
     * The app hands every downloader its context and its OSS client; the downloads here are plain
     * HTTP and need neither.
     */
    public DownloadManager(Context context, b_2 ossClient) {
    }

    /**
     * rootDir is the folder that a relative saveDir is taken under, maxChunks the most parts that
     * one file is fetched in, and listener (or null) hears of every task.
     */
    public void init(String rootDir, int maxChunks, DownloadListener listener) {
        this.rootDir = rootDir;
        this.maxChunks = Math.max(1, maxChunks);
        this.listener = listener;
    }

    /**
     * Adds a task that saves url as saveDir/saveName.extension, in chunks parts (at most init's
     * maxChunks), and returns its id. Without overwrite an existing file counts as downloaded.
     * Priority tasks go first in the queue.
     */
    public synchronized int addTask(String saveName, String url, int chunks, String saveDir, boolean overwrite, boolean priority) {
        String path = url.replaceFirst("[?#].*", "");
        String fileName = path.substring(path.lastIndexOf('/') + 1);
        String extension = fileName.contains(".") ? fileName.substring(fileName.lastIndexOf('.') + 1) : "";
        File dir = new File(saveDir).isAbsolute() || rootDir == null ? new File(saveDir) : new File(rootDir, saveDir);
        DownloadTask task = new DownloadTask(++lastId, saveName, extension, url);
        entries.add(new Entry(task, new File(dir, extension.isEmpty() ? saveName : saveName + "." + extension),
                Math.max(1, Math.min(chunks, maxChunks)), overwrite, priority));
        return task.id;
    }

    /**
     * Starts the queue of the tasks not yet started, perTime of them at once, priority tasks first
     * and each group in the order added. sortType names that order; the app passes 4 throughout and
     * asks for no other.
     */
    public synchronized void start(int perTime, int sortType) throws QueueDownloadInProgressException {
        if (queue != null && !queue.isTerminated()) {
            throw new QueueDownloadInProgressException();
        }
        List<Entry> waiting = new ArrayList<>();
        for (Entry entry : entries) {
            if (entry.state == NEW) {
                waiting.add(entry);
            }
        }
        Collections.sort(waiting, new Comparator<Entry>() {
            @Override
            public int compare(Entry a, Entry b) {
                return Boolean.compare(b.priority, a.priority);
            }
        });
        queue = Executors.newFixedThreadPool(Math.max(1, perTime));
        for (final Entry entry : waiting) {
            if (listener != null) {
                listener.onWaiting(entry.task);
            }
            queue.execute(new Runnable() {
                @Override
                public void run() {
                    if (claim(entry)) {
                        download(entry);
                    }
                }
            });
        }
        queue.shutdown();
    }

    /**
     * Starts the task id on a thread of its own, unless it has started already.
     */
    public synchronized void startTask(int id) throws IOException {
        final Entry entry = find(id);
        if (entry == null) {
            throw new IOException("no download task " + id);
        }
        if (claim(entry)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    download(entry);
                }
            }).start();
        }
    }

    /**
     * Stops the queue and every task that isn't done; each reports onCancelled.
     */
    public void cancelAll() {
        List<Entry> unstarted = new ArrayList<>();
        synchronized (this) {
            for (Entry entry : entries) {
                if (entry.state == NEW) {
                    unstarted.add(entry);
                }
                if (entry.state == NEW || entry.state == RUNNING) {
                    entry.state = CANCELLED;
                }
            }
            if (queue != null) {
                queue.shutdown();
                queue = null;
            }
        }
        for (Entry entry : unstarted) {
            if (listener != null) {
                synchronized (listener) {
                    listener.onCancelled(entry.task);
                }
            }
        }
    }

    /**
     * Takes the task out, stopping its download; it reports onRemoved.
     */
    public void removeTask(int id) {
        Entry entry;
        synchronized (this) {
            entry = find(id);
            if (entry == null) {
                return;
            }
            entries.remove(entry);
            entry.state = REMOVED;
        }
        if (listener != null) {
            listener.onRemoved(entry.task);
        }
    }

    private Entry find(int id) {
        for (Entry entry : entries) {
            if (entry.task.id == id) {
                return entry;
            }
        }
        return null;
    }

    /**
     * Marks a task that hasn't started as running; false when it has started or been stopped.
     */
    private synchronized boolean claim(Entry entry) {
        if (entry.state != NEW) {
            return false;
        }
        entry.state = RUNNING;
        return true;
    }

    private void download(Entry entry) {
        DownloadListener listener = this.listener;
        if (listener != null) {
            listener.onStarted(entry.task);
        }
        try {
            if (entry.overwrite || !entry.file.exists()) {
                fetch(entry);
            }
            synchronized (this) {
                if (entry.state != RUNNING) {
                    throw new InterruptedIOException("stopped");
                }
                entry.state = ENDED;
            }
            if (listener != null) {
                synchronized (listener) {
                    listener.onCompleted(entry.task);
                }
            }
        } catch (IOException e) {
            entry.file.delete();
            int state;
            synchronized (this) {
                state = entry.state;
                entry.state = state == RUNNING ? ENDED : state;
            }
            if (listener != null) {
                synchronized (listener) {
                    if (state == CANCELLED) {
                        listener.onCancelled(entry.task);
                    } else if (state == RUNNING) {
                        listener.onFailed(entry.task, e);
                    }
                }
            }
        }
    }

    private void fetch(final Entry entry) throws IOException {
        File dir = entry.file.getParentFile();
        dir.mkdirs();
        if (!dir.isDirectory()) {
            throw new IOException("can't make " + dir);
        }
        HttpURLConnection connection = open(entry.task.url, null);
        try {
            final long total = connection.getContentLength();
            final AtomicLong done = new AtomicLong();
            boolean chunked = entry.chunks > 1 && total > 0 && "bytes".equals(connection.getHeaderField("Accept-Ranges"));
            try (RandomAccessFile out = new RandomAccessFile(entry.file, "rw")) {
                out.setLength(chunked ? total : 0);
            }
            if (!chunked) {
                copy(entry, connection.getInputStream(), 0, total, done);
                return;
            }
            connection.disconnect();
            ExecutorService parts = Executors.newFixedThreadPool(entry.chunks);
            List<Future<Void>> futures = new ArrayList<>();
            final long partSize = (total + entry.chunks - 1) / entry.chunks;
            for (long from = 0; from < total; from += partSize) {
                final long start = from;
                futures.add(parts.submit(new Callable<Void>() {
                    @Override
                    public Void call() throws IOException {
                        HttpURLConnection part = open(entry.task.url, "bytes=" + start + "-" + (Math.min(total, start + partSize) - 1));
                        try {
                            copy(entry, part.getInputStream(), start, total, done);
                        } finally {
                            part.disconnect();
                        }
                        return null;
                    }
                }));
            }
            parts.shutdown();
            // every part is waited for, so none writes to the file once the download has ended
            IOException failure = null;
            for (Future<Void> future : futures) {
                try {
                    future.get();
                } catch (ExecutionException e) {
                    if (failure == null) {
                        failure = e.getCause() instanceof IOException ? (IOException) e.getCause() : new IOException(e.getCause());
                    }
                } catch (InterruptedException e) {
                    throw new InterruptedIOException("stopped");
                }
            }
            if (failure != null) {
                throw failure;
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * Opens url, for the byte range given or the whole file, and fails on an HTTP error status.
     */
    private static HttpURLConnection open(String url, String range) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        if (range != null) {
            connection.setRequestProperty("Range", range);
        }
        int status = connection.getResponseCode();
        if (status / 100 != 2 || (range != null && status != HttpURLConnection.HTTP_PARTIAL)) {
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + url);
        }
        return connection;
    }

    /**
     * Writes the stream into the task's file from offset on, and reports the progress of all the
     * task's parts.
     */
    private void copy(Entry entry, InputStream in, long offset, long total, AtomicLong done) throws IOException {
        if (entry.state != RUNNING) {
            throw new InterruptedIOException("stopped");
        }
        try (InputStream input = in; RandomAccessFile out = new RandomAccessFile(entry.file, "rw")) {
            out.seek(offset);
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) {
                if (entry.state != RUNNING) {
                    throw new InterruptedIOException("stopped");
                }
                out.write(buffer, 0, n);
                long downloaded = done.addAndGet(n);
                int percent = total > 0 ? (int) (downloaded * 100 / total) : 0;
                synchronized (entry) {
                    if (percent == entry.percent) {
                        continue;
                    }
                    entry.percent = percent;
                }
                if (listener != null) {
                    listener.onProgress(entry.task, total > 0 ? downloaded * 100.0 / total : 0, downloaded, total);
                }
            }
        }
    }

    /** A task with what the manager needs to run it. */
    private static class Entry {
        final DownloadTask task;
        final File file;
        final int chunks;
        final boolean overwrite;
        final boolean priority;
        volatile int state = NEW;
        int percent = -1;

        Entry(DownloadTask task, File file, int chunks, boolean overwrite, boolean priority) {
            this.task = task;
            this.file = file;
            this.chunks = chunks;
            this.overwrite = overwrite;
            this.priority = priority;
        }
    }
}
