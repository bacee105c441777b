package io.welbetia.example.spiapexample.api;

/**
 * Service spi interface for decimal calculation operations, located by {@link DecimalCalculationOperationServiceLocator}.
 *
 */
public interface DecimalCalculationOperation {
}
