/*
 * Fills the annotated view fields of an object by looking up each annotated id in a given view
 * hierarchy.
 */
package com.evvovia.duorey.common;

import android.view.View;

import java.lang.reflect.Field;

public final class ViewInjector {
    // Assigns every @BindView field of the instance the view found by its id.
    public static void injectViews(Object instance, View view) {
        // getDeclaredFields covers only fields declared by the object's own class, so tagged
        // fields of superclasses are left unset.
        Field[] fields = instance.getClass().getDeclaredFields();
        int i;
        for(i = 0; i < fields.length; ++i) {
            BindView annotation = fields[i].getAnnotation(BindView.class);
            if(annotation != null) {
                fields[i].setAccessible(true);
                try {
                    // An id not found in the view yields null, which is stored as is; a field
                    // whose type does not fit the found view throws IllegalArgumentException to
                    // the caller.
                    fields[i].set(instance, view.findViewById(annotation.viewId()));
                }
                catch(IllegalAccessException e) {
                }
            }
        }
    }
}
