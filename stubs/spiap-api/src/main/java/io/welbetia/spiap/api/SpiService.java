// Stand-in for the spiap annotation API: only the members that the service locators read.
package io.welbetia.spiap.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures a service implementation of the spi interface {@link #value()}.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpiService {

    /**
     * @return the spi interface
     */
    Class<?> value();

    /**
     * @return the id of the service implementation
     */
    String id();

    /**
     * @return the description of the service implementation
     */
    String description() default "";

    /**
     * @return the priority of the service implementation, higher values come first
     */
    int priority() default 0;

}
