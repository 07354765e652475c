package com.hiroad.downloadmanager.core.task;

/**
 * One download: its id in the manager, the file's name without its extension, that extension and
 * the URL.
 * The file is saved as name.extension.
 */
public class DownloadTask {

    public final int id;
    public final String name;
    public final String extension;
    public final String url;

    public DownloadTask(int id, String name, String extension, String url) {
        this.id = id;
        this.name = name;
        this.extension = extension;
        this.url = url;
    }
}
