// Stand-in for React Native (com.facebook.react), the host program: a plain replacement so the project's code runs on the JVM; not the vendor's code.
package com.facebook.react.uimanager.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/** Marks a view manager setter for the JS prop of the given name. */
@Retention(RetentionPolicy.RUNTIME)
public @interface ReactProp {

    String name();
}
