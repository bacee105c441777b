package io.welbetia.example.app;

import io.welbetia.example.spiapexample.api.HelloWorldSpiInterface;
import io.welbetia.spiap.api.SpiService;

/**
 * Hello world service implementation, configured by annotation.
 *
 */
@SpiService(value = HelloWorldSpiInterface.class, id = "greeting", description = "Says hello", priority = 1)
public class Greeting implements HelloWorldSpiInterface {
}
