/*
 * Reads one declared field by reflection and passes its value to a listener. Any failure inside
 * the lookup is swallowed, and the listener is then not called.
 */
package com.galredor;

import java.lang.reflect.Field;

public class ObjectTracker {
    public static <F, O> void trackField(O object, String fieldName,
                                         ObjectTrackerFieldListener<F> listener) {
        // A Class argument is searched itself, which suits static fields; a null object throws
        // here, before the try.
        Class cls = object instanceof Class ? (Class) object : object.getClass();
        try {
            Field field = cls.getDeclaredField(fieldName);
            field.setAccessible(true);
            F value = (F) field.get(object);
            if (listener != null) {
                listener.onFieldTracked(value);
            }
        } catch (Throwable ex) {
        }
    }

    /**
     * 接收通过反射读取到的成员变量值
     */
    public interface ObjectTrackerFieldListener<F> {
        public void onFieldTracked(F value);
    }
}
