package io.welbetia.example.app;

import io.welbetia.example.spiapexample.api.DecimalCalculationOperation;

/**
 * Decimal calculation operation implementation, left to the locator's defaults.
 *
 */
public class Addition implements DecimalCalculationOperation {
}
