/*
 * Pairs a menu label with an int icon id; both are set in the constructor and can be replaced
 * later through the setters.
 */
package com.soltelor.hiroad.model;

public class SettingMenu {
    private String menuName;
    /**
     * Kept as a plain int; nothing here checks its value.
     */
    private int menuIcoResId;

    public SettingMenu(String menuName, int menuIcoResId){
        this.menuName = menuName;
        this.menuIcoResId = menuIcoResId;
    }

    public int getMenuIcoResId() {
        return menuIcoResId;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuIcoResId(int menuIcoResId) {
        this.menuIcoResId = menuIcoResId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }
}
