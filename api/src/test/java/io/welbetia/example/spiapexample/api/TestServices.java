package io.welbetia.example.spiapexample.api;

import io.welbetia.spiap.api.OutOfService;
import io.welbetia.spiap.api.SpiService;
import io.welbetia.spiap.api.SpiServices;

/**
 * Service implementations of both spi interfaces, registered under META-INF/services for the locator tests.
 *
 */
public class TestServices {

    /**
     * Not configured: canonical class name, "" and 0.
     */
    public static class Plain implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }

    /**
     * One entry for each spi interface.
     */
    @SpiServices({
            // Each locator reads only the entry whose value is its own spi interface. The
            // HelloWorldSpiInterface locator reports this class as "hello" with priority 1 and
            // ignores the "decimal" entry. Priority 1 puts it between Configured (9) and Plain (0)
            // in the expected order.
            @SpiService(value = HelloWorldSpiInterface.class, id = "hello", description = "hello both", priority = 1),
            @SpiService(value = DecimalCalculationOperation.class, id = "decimal", description = "decimal both", priority = 2)})
    public static class Both implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }

    /**
     * Annotated, then overridden by a properties file whose priority is not a number.
     */
    @SpiService(value = HelloWorldSpiInterface.class, id = "annotated", description = "annotation", priority = 9)
    public static class Configured implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }

    /**
     * Out of service by annotation.
     */
    @OutOfService
    @SpiService(value = HelloWorldSpiInterface.class, id = "retired")
    public static class Retired implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }

    /**
     * Out of service by annotation alone.
     */
    @OutOfService
    public static class Withdrawn implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }

    /**
     * Out of service by properties file.
     */
    public static class Disabled implements HelloWorldSpiInterface, DecimalCalculationOperation {
    }
}
