/*
 * Holds version data read from JSON and derives two name pieces from the appPath string.
 * getAppDownloadName and getAppFileName both cut appPath at its last slash and keep the slash; the
 * first also stops at the last dot. Both return null when appPath is empty or when the cut throws,
 * and they log the exception instead of passing it on.
 */
package com.soltelor.hiroad.model;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

public class VersionInfo implements Serializable {
    @Expose
    private String appPath;
    @Expose
    private String flashImg1;
    @Expose
    private String loadPage1;
    @Expose
    private String loadPage2;
    @Expose
    private String loadPage3;
    @Expose
    private String loadPage4;
    @Expose
    private String pattern;
    @Expose
    private String reason;
    @Expose
    private String updateTag;
    @Expose
    private String version;
    /**
     * An int, so it stays 0 when the JSON carries no value for it.
     */
    @Expose
    private int visiterLimit;

    /**
     * Returns the part from the last "/" up to the last ".", slash included: "apps/demo.apk" gives
     * "/demo". With no "/" or no ".", a bound is -1 and substring throws, so the catch logs it and
     * null is returned.
     */
    public String getAppDownloadName() {
        String appName = null;
        try {
            // TextUtils.isEmpty treats null and "" alike, so neither reaches substring.
            if(!TextUtils.isEmpty(appPath)) {
                appName = appPath.substring(appPath.lastIndexOf("/"), appPath.lastIndexOf("."));
            }
        } catch (Exception e) {
            Log.e(VersionInfo.class.getSimpleName(), "getAppDownloadName():" + e.toString());
        }
        return appName;
    }

    /**
     * Starts at the same place as getAppDownloadName but runs to the end: "apps/demo.apk" gives
     * "/demo.apk". A missing "/" makes the start -1, which throws and yields null.
     */
    public String getAppFileName() {
        String fileName = null;
        try {
            if(!TextUtils.isEmpty(appPath)) {
                fileName = appPath.substring(appPath.lastIndexOf("/"), appPath.length());
            }
        } catch (Exception e) {
            Log.e(VersionInfo.class.getSimpleName(), "getAppFileName():" + e.toString());
        }
        return fileName;
    }

    public String getAppPath() {
        return this.appPath;
    }

    public String getFlashImg1() {
        return this.flashImg1;
    }

    public String getLoadPage1() {
        return this.loadPage1;
    }

    public String getLoadPage2() {
        return this.loadPage2;
    }

    public String getLoadPage3() {
        return this.loadPage3;
    }

    public String getLoadPage4() {
        return this.loadPage4;
    }

    public String getPattern() {
        return this.pattern;
    }

    public String getReason() {
        return this.reason;
    }

    public String getUpdateTag() {
        return this.updateTag;
    }

    public String getVersion() {
        return this.version;
    }

    public int getVisiterLimit() {
        return this.visiterLimit;
    }

    public void setAppPath(String appPath) {
        this.appPath = appPath;
    }

    public void setFlashImg1(String flashImg1) {
        this.flashImg1 = flashImg1;
    }

    public void setLoadPage1(String loadPage1) {
        this.loadPage1 = loadPage1;
    }

    public void setLoadPage2(String loadPage2) {
        this.loadPage2 = loadPage2;
    }

    public void setLoadPage3(String loadPage3) {
        this.loadPage3 = loadPage3;
    }

    public void setLoadPage4(String loadPage4) {
        this.loadPage4 = loadPage4;
    }

    public void setPattern(String pattern) {
        this.pattern = pattern;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public void setUpdateTag(String updateTag) {
        this.updateTag = updateTag;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVisiterLimit(int visiterLimit) {
        this.visiterLimit = visiterLimit;
    }
}
