/* Stand-in for StationAPI's event bus (UnsafeEvents) EventListener: marks a method that receives events. */
package net.mine_diver.unsafeevents.listener;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface EventListener {
}
