/*
 * Wraps a fixed path together with an int token that reads -1 until setToken is called.
 */
package com.soltelor.hiroad.model;

public class MapRouteZipFile {
    private final String path;
    private String fileName;
    private int token = -1;

    public MapRouteZipFile(String path) {
        this.path = path;
    }

    /**
     * Drops everything from the last dot, so "maps/7.zip" gives "maps/7". A path without a dot
     * makes substring throw.
     */
    public String getFileName() {
        return path.substring(0,path.lastIndexOf("."));
    }

    public String getPath() {
        return path;
    }

    public int getToken() {
        return token;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setToken(int token) {
        this.token = token;
    }
}
