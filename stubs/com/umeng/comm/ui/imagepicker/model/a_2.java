/*
 * Replacement for the Umeng community SDK's album model (ui.imagepicker.model.a_2, obfuscated):
 * a() its name, b() its photo count, c() its cover photo's path.
 */
package com.umeng.comm.ui.imagepicker.model;

public class a_2 {
    private final String name;
    private final int count;
    private final String cover;

    public a_2(String name, int count, String cover) {
        this.name = name;
        this.count = count;
        this.cover = cover;
    }

    public String a() {
        return name;
    }

    public int b() {
        return count;
    }

    public String c() {
        return cover;
    }
}
