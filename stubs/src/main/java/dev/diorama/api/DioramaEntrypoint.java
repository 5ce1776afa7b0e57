// Stand-in for Diorama's @DioramaEntrypoint (Diorama is not served): marks the addon classes its loader looks for.
package dev.diorama.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface DioramaEntrypoint {
}
