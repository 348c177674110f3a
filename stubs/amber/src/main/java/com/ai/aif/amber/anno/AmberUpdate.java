// Stand-in for the Amber config-centre client's com.ai.aif.amber.anno.AmberUpdate: marks a
// listener with the configuration files whose updates it takes (025_abmer's AmbUpListener).
package com.ai.aif.amber.anno;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface AmberUpdate {
    String[] value();
}
