// Stand-in for the valvadex agent's valvadex.agent.api.weaving.Weaving: marks a class whose members
// the agent merges into the library class of the same name when that class loads.
package valvadex.agent.api.weaving;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target(ElementType.TYPE)
public @interface Weaving {
}
