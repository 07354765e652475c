/*
 * Records a package file by name and path, with an int token that stays -1 until a caller sets it
 * and a flag saying whether unzipping has finished.
 */
package com.soltelor.hiroad.model.routedetail;

import java.io.Serializable;

public class RouteScenicPackage implements Serializable {
    private String fileName;
    private String path;
    private int token = -1;// token 默认值
    /** 是否已经解压完成 */
    private boolean hasUnZip = false;

    public String getFileName() {
        return fileName;
    }

    public String getPath() {
        return path;
    }

    public int getToken() {
        return token;
    }

    /**
     * Reports the stored flag only and never looks at the file, so the flag stays false until
     * setHasUnZip(true) is called.
     */
    public boolean isHasUnZip() {
        return hasUnZip;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setHasUnZip(boolean hasUnZip) {
        this.hasUnZip = hasUnZip;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setToken(int token) {
        this.token = token;
    }
    
    

}
