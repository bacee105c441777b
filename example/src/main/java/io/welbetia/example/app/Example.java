/*
 * Builds a bean with the generated builder and prints its two fields, then, for each of the two
 * locators, prints every described implementation, looks each one up again by its own id and
 * prints the class that locate() picks.
 */
package io.welbetia.example.app;

import io.welbetia.example.beanbuilderapexample.CustomPackageTestBean;
import io.welbetia.example.murks.CustomPackageTestBeanBuilder;
import io.welbetia.example.spiapexample.api.DecimalCalculationOperationServiceLocator;
import io.welbetia.example.spiapexample.api.HelloWorldSpiInterfaceServiceLocator;

/**
 * Uses the bean builder and both service locators.
 *
 */
public class Example {

    public static void main(String[] args) {

        // Each with-call returns a builder carrying the value, and build() turns it into the bean.
        CustomPackageTestBean bean = CustomPackageTestBeanBuilder.createBuilder()
                .withLongField(42L)
                .withStringField("hello")
                .build();
        System.out.println("CustomPackageTestBean: longField=" + bean.getLongField() + ", stringField=" + bean.getStringField());

        // Each id comes from the locator itself, so locateById is expected to find it; an id that
        // matched nothing would make locateById throw.
        for (HelloWorldSpiInterfaceServiceLocator.ServiceImplementation si : HelloWorldSpiInterfaceServiceLocator.getServiceImplementations()) {
            System.out.println("HelloWorldSpiInterface: id=" + si.getId() + ", description=" + si.getDescription() + ", priority=" + si.getPriority());
            System.out.println("  locateById(\"" + si.getId() + "\"): " + HelloWorldSpiInterfaceServiceLocator.locateById(si.getId()).getClass().getName());
        }
        // locate() returns null when no implementation is found, so this line needs at least one
        // registered, in-service implementation.
        System.out.println("  locate(): " + HelloWorldSpiInterfaceServiceLocator.locate().getClass().getName());

        // Same steps for the decimal locator, which has its own ids and priorities.
        for (DecimalCalculationOperationServiceLocator.ServiceImplementation si : DecimalCalculationOperationServiceLocator.getServiceImplementations()) {
            System.out.println("DecimalCalculationOperation: id=" + si.getId() + ", description=" + si.getDescription() + ", priority=" + si.getPriority());
            System.out.println("  locateById(\"" + si.getId() + "\"): " + DecimalCalculationOperationServiceLocator.locateById(si.getId()).getClass().getName());
        }
        System.out.println("  locate(): " + DecimalCalculationOperationServiceLocator.locate().getClass().getName());
    }
}
