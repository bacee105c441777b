package io.welbetia.example.spiapexample.api;

/**
 * Service spi interface for hello world services, located by {@link HelloWorldSpiInterfaceServiceLocator}.
 *
 */
public interface HelloWorldSpiInterface {
}
