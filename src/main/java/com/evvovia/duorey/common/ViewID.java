package com.evvovia.duorey.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/*
 * A custom annotation to replace the typed findViewById(R.id.example) to avoid casting and expedite view initiation in onCreate
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface ViewID {
    // The view id passed to findViewById. RUNTIME retention is needed because ViewIDHelper reads
    // it by reflection.
    int value();
}
