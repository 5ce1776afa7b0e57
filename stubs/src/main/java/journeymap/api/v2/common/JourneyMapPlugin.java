// Stand-in for JourneyMap's @JourneyMapPlugin (JourneyMap is not served): marks the plugin classes JourneyMap looks for.
package journeymap.api.v2.common;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface JourneyMapPlugin {
	String apiVersion();
}
