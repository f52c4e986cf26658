/*
 * Fills every field annotated with ViewID on holdObj with the view that findViewById returns for
 * the annotation's id.
 */
package com.evvovia.duorey.common;

import android.view.View;

import java.lang.reflect.Field;

public class ViewIDHelper {

    public static void findViews(Object holdObj, View view) {
        // Only fields declared on the holder's own class are scanned, not inherited ones; a
        // missing id stores null.
        Field[] fields = holdObj.getClass().getDeclaredFields();

        for (Field field : fields) {
            ViewID id = field.getAnnotation(ViewID.class);
            if (null != id) {
                // Needed so private fields can be set.
                field.setAccessible(true);
                try {
                    field.set(holdObj, view.findViewById(id.value()));
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
