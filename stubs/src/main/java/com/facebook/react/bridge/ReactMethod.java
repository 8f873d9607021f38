// JVM replacement for React Native's ReactMethod (the JavaScript runtime can't run here),
// written from the app's calls.
package com.facebook.react.bridge;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a native module's method that JavaScript may call (see ReactInstanceManager.callMethod). */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface ReactMethod {
    /** A synchronous method hands its return value to JavaScript; callMethod ignores it. */
    boolean isBlockingSynchronousMethod() default false;
}
