// Stand-in for the Tingyun agent's com.tingyun.api.agent.inspect.Inspect: marks a template whose
// methods the agent merges into the named class when it loads.
package com.tingyun.api.agent.inspect;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Inspect {
    String originalName();
}
