/*
 * An immutable pair of a name and an int menuIco, both fixed by the constructor.
 */
package com.soltelor.hiroad.model;

public class Menu {
    private final String menuName;
    private final int menuIco;

    public Menu(String menuName, int menuIco) {
        this.menuName = menuName;
        this.menuIco = menuIco;
    }

    public int getMenuIco() {
        return menuIco;
    }

    public String getMenuName() {
        return menuName;
    }
}
