/* Replacement for the Umeng community SDK's place bean (beans.LocationItem): a named address. */
package com.umeng.comm.core.beans;

public class LocationItem {
    public String description;
    public String detail;
}
