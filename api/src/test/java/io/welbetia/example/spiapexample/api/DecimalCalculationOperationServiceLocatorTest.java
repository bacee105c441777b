/*
 * Checks the decimal locator against the test implementations: order by descending priority with
 * out-of-service classes left out, lookup by id, the id, description and priority each class ends
 * up with, and caching with reload through a chosen class loader. The locator keeps its class
 * loader as static state shared by all tests, so the @After method sets it back to null after each
 * one.
 */
package io.welbetia.example.spiapexample.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.welbetia.example.spiapexample.api.DecimalCalculationOperationServiceLocator.ImplementationNotFoundException;
import io.welbetia.example.spiapexample.api.DecimalCalculationOperationServiceLocator.ServiceImplementation;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;

public class DecimalCalculationOperationServiceLocatorTest {

    /**
     * Runs even when a test fails after installing the empty loader, which would otherwise leave
     * later tests finding no implementations.
     */
    @After
    public void resetLocator() {
        DecimalCalculationOperationServiceLocator.setClassLoaderToUse(null);
    }

    @Test
    public void locatesImplementationsByDescendingPriorityWithoutOutOfService() {
        // Compares classes rather than instances, since a reload may create new instances.
        List<Class<?>> classes = DecimalCalculationOperationServiceLocator.locateAll().stream()
                .map(Object::getClass).collect(Collectors.toList());

        // Configured (9) comes before Both (2 for this interface) and Plain (0); Retired,
        // Withdrawn and Disabled are expected to be missing because they are out of service.
        assertEquals(Arrays.asList(TestServices.Configured.class, TestServices.Both.class, TestServices.Plain.class), classes);
        // locate() is expected to return the first entry of that order, the one with the highest
        // priority.
        assertTrue(DecimalCalculationOperationServiceLocator.locate() instanceof TestServices.Configured);
    }

    @Test
    public void locatesById() {
        // Both is found by the id from its entry for this interface, not by the "hello" id of its
        // other entry.
        assertTrue(DecimalCalculationOperationServiceLocator.locateById("decimal") instanceof TestServices.Both);
        assertTrue(DecimalCalculationOperationServiceLocator.locateImplById("configured").get() instanceof TestServices.Configured);
        // Configured's annotated id "annotated" is expected not to match once its id is
        // "configured"; unknown and null ids give an empty Optional rather than an exception.
        assertFalse(DecimalCalculationOperationServiceLocator.locateImplById("annotated").isPresent());
        assertFalse(DecimalCalculationOperationServiceLocator.locateImplById("unknown").isPresent());
        assertFalse(DecimalCalculationOperationServiceLocator.locateImplById(null).isPresent());
        // Unlike locateImplById, locateById throws for an unknown id, and its message quotes the
        // id.
        try {
            DecimalCalculationOperationServiceLocator.locateById("unknown");
            throw new AssertionError("no exception for unknown id");
        } catch (ImplementationNotFoundException e) {
            assertTrue(e.getMessage().contains("'unknown'"));
        }
    }

    @Test
    public void describesImplementationsFromDefaultsAnnotationsAndProperties() {
        // Each entry is encoded as id|description|priority; Plain has no configuration, so it gets
        // its canonical class name, an empty description and priority 0.
        assertEquals(Arrays.asList(
                        "configured|annotation|9",
                        "decimal|decimal both|2",
                        TestServices.Plain.class.getCanonicalName() + "||0"),
                DecimalCalculationOperationServiceLocator.getServiceImplementations().stream()
                        .map(si -> si.getId() + "|" + si.getDescription() + "|" + si.getPriority())
                        .collect(Collectors.toList()));

        // getServiceImplementation still describes out-of-service classes, which locateAll leaves
        // out; the three cover the annotation with an id, the annotation alone, and a class with
        // no annotation.
        ServiceImplementation retired = DecimalCalculationOperationServiceLocator.getServiceImplementation(new TestServices.Retired());
        assertEquals("retired", retired.getId());
        assertTrue(retired.isOutOfService());
        assertTrue(DecimalCalculationOperationServiceLocator.getServiceImplementation(new TestServices.Disabled()).isOutOfService());
        assertTrue(DecimalCalculationOperationServiceLocator.getServiceImplementation(new TestServices.Withdrawn()).isOutOfService());
    }

    @Test
    public void reloadsThroughTheGivenClassLoader() {
        // Two locate() calls return the same instance, so results are cached until reloadServices
        // creates new ones.
        DecimalCalculationOperation first = DecimalCalculationOperationServiceLocator.locate();
        assertSame(first, DecimalCalculationOperationServiceLocator.locate());
        DecimalCalculationOperationServiceLocator.reloadServices();
        assertNotSame(first, DecimalCalculationOperationServiceLocator.locate());

        // A loader with no URLs and a null parent sees only bootstrap classes, so no
        // implementations are found and locate() returns null; setting null again restores the
        // default loader.
        DecimalCalculationOperationServiceLocator.setClassLoaderToUse(new URLClassLoader(new URL[0], null));
        assertNull(DecimalCalculationOperationServiceLocator.locate());
        DecimalCalculationOperationServiceLocator.setClassLoaderToUse(null);
        assertTrue(DecimalCalculationOperationServiceLocator.locate() instanceof TestServices.Configured);
    }
}
