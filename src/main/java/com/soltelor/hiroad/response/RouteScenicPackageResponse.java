/*
 * Turns the scenic package paths from the reply into RouteScenicPackage objects. Gson fills
 * scenicPackageList; initRouteScenicPackages must then run before getRouteScenicPackages returns
 * anything built from those paths.
 */
package com.soltelor.hiroad.response;

import com.soltelor.hiroad.model.routedetail.RouteScenicPackage;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.LinkedList;
import java.util.List;

public class RouteScenicPackageResponse extends BaseResponse implements Serializable {
    @Expose
    private List<String> scenicPackageList;
    /**
     * Derived list, not mapped by Gson; it stays null until initRouteScenicPackages runs with a
     * non-null path list or a setter supplies it.
     */
    private List<RouteScenicPackage> routeScenicPackages;

    public List<RouteScenicPackage> getRouteScenicPackages() {
        return routeScenicPackages;
    }

    public List<String> getScenicPackageList() {
        return scenicPackageList;
    }

    public void initRouteScenicPackages() {
        if (scenicPackageList != null) {

            // Created only when absent; an existing list is appended to, so each call adds one
            // entry per path again.
            if (routeScenicPackages == null) {
                routeScenicPackages = new LinkedList<>();
            }

            for (String path : scenicPackageList) {
                RouteScenicPackage routeScenicPackage = new RouteScenicPackage();
                routeScenicPackage.setPath(path);
                // file name is the path without its extension
                int dotIndex = path.lastIndexOf(".");
                // Cuts at the last dot, so "maps/old.town.zip" gives "maps/old.town"; a path with
                // no dot is kept whole.
                routeScenicPackage.setFileName(dotIndex >= 0 ? path.substring(0, dotIndex) : path);
                routeScenicPackages.add(routeScenicPackage);
            }
        }
    }

    public void setRouteScenicPackages(List<RouteScenicPackage> routeScenicPackages) {
        this.routeScenicPackages = routeScenicPackages;
    }

    public void setScenicPackageList(List<String> scenicPackageList) {
        this.scenicPackageList = scenicPackageList;
    }

}
