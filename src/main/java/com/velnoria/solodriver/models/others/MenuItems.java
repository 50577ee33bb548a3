package com.velnoria.solodriver.models.others;

/**
 * One drawer menu row: icon drawable and name.
 */
public class MenuItems {
    public int icon;
    public String name;
}
