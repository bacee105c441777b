// Stand-in for the spiap annotation API: only the members that the service locators read.
package io.welbetia.spiap.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Configures a service implementation of several spi interfaces, one {@link SpiService} for each.
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.TYPE)
public @interface SpiServices {

    /**
     * @return the configurations, one for each spi interface
     */
    SpiService[] value();

}
