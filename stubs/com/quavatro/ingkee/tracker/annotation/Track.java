// Stand-in for the maker's tracking SDK: marks a class as a tracking event.
package com.quavatro.ingkee.tracker.annotation;

import com.quavatro.ingkee.tracker.model.LogType;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface Track {
    boolean isRealTime() default false;

    String md_eid();

    LogType md_etype() default LogType.Action;
}
