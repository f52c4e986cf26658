/*
 * Holds six public static int values that a static initializer sets once when the class is first
 * loaded; the fields are not final, so any code can still reassign them.
 */
package com.evvovia.duorey.common;

public final class AndroidAttrs {
    public static int allowClearUserData;
    public static int icon;
    public static int label;
    public static int manageSpaceActivity;
    public static int name;
    public static int permission;

    static {
        AndroidAttrs.label = 16842753;
        AndroidAttrs.icon = 16842754;
        AndroidAttrs.name = 16842755;
        AndroidAttrs.manageSpaceActivity = 16842756;
        AndroidAttrs.allowClearUserData = 16842757;
        AndroidAttrs.permission = 16842758;
    }
}
