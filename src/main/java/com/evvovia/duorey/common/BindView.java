/*
 * Tags a field with the id of the view to assign to it; runtime retention lets ViewInjector read
 * the tag by reflection.
 */
package com.evvovia.duorey.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(value = RetentionPolicy.RUNTIME)
@Target(value = {ElementType.FIELD})
public @interface BindView {
    int viewId();
}
