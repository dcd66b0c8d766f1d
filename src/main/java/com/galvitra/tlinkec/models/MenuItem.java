/*
 * Menu entry pairing a title and subtext with a Class object, all set through the constructor.
 */
package com.galvitra.tlinkec.models;

public class MenuItem {
    public String title;
    public String subtext;
    public Class<?> cls;

    public MenuItem(String t, String s, Class<?> c) {
        title = t;
        subtext = s;
        cls = c;
    }
}
