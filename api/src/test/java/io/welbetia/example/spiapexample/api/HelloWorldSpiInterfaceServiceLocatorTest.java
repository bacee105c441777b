/*
 * Runs the same checks as the decimal locator test against the hello world locator, with the ids
 * and priorities from this interface's entries. The class loader is static state of the locator,
 * so each test is followed by a reset to the default loader.
 */
package io.welbetia.example.spiapexample.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import io.welbetia.example.spiapexample.api.HelloWorldSpiInterfaceServiceLocator.ImplementationNotFoundException;
import io.welbetia.example.spiapexample.api.HelloWorldSpiInterfaceServiceLocator.ServiceImplementation;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.After;
import org.junit.Test;

public class HelloWorldSpiInterfaceServiceLocatorTest {

    /**
     * Needed because one test swaps in an empty loader; without the reset every later test would
     * see no implementations.
     */
    @After
    public void resetLocator() {
        HelloWorldSpiInterfaceServiceLocator.setClassLoaderToUse(null);
    }

    @Test
    public void locatesImplementationsByDescendingPriorityWithoutOutOfService() {
        // Only the classes are compared, since instances may differ across reloads.
        List<Class<?>> classes = HelloWorldSpiInterfaceServiceLocator.locateAll().stream()
                .map(Object::getClass).collect(Collectors.toList());

        // Expected order by priority: Configured 9, Both 1 from its hello entry, Plain 0; the
        // out-of-service classes are absent.
        assertEquals(Arrays.asList(TestServices.Configured.class, TestServices.Both.class, TestServices.Plain.class), classes);
        assertTrue(HelloWorldSpiInterfaceServiceLocator.locate() instanceof TestServices.Configured);
    }

    @Test
    public void locatesById() {
        // "hello" comes from the entry of Both that names this interface; its "decimal" entry
        // belongs to the other locator.
        assertTrue(HelloWorldSpiInterfaceServiceLocator.locateById("hello") instanceof TestServices.Both);
        assertTrue(HelloWorldSpiInterfaceServiceLocator.locateImplById("configured").get() instanceof TestServices.Configured);
        // The annotation's id "annotated" is expected to be replaced by "configured"; an unknown
        // or null id yields an empty Optional.
        assertFalse(HelloWorldSpiInterfaceServiceLocator.locateImplById("annotated").isPresent());
        assertFalse(HelloWorldSpiInterfaceServiceLocator.locateImplById("unknown").isPresent());
        assertFalse(HelloWorldSpiInterfaceServiceLocator.locateImplById(null).isPresent());
        // locateById reports a missing id by throwing, and the message must contain the id in
        // single quotes.
        try {
            HelloWorldSpiInterfaceServiceLocator.locateById("unknown");
            throw new AssertionError("no exception for unknown id");
        } catch (ImplementationNotFoundException e) {
            assertTrue(e.getMessage().contains("'unknown'"));
        }
    }

    @Test
    public void describesImplementationsFromDefaultsAnnotationsAndProperties() {
        // Entries are joined as id|description|priority; Configured keeps the annotation's
        // description and priority 9 while its id is "configured", and Plain falls back to its
        // canonical name, "" and 0.
        assertEquals(Arrays.asList(
                        "configured|annotation|9",
                        "hello|hello both|1",
                        TestServices.Plain.class.getCanonicalName() + "||0"),
                HelloWorldSpiInterfaceServiceLocator.getServiceImplementations().stream()
                        .map(si -> si.getId() + "|" + si.getDescription() + "|" + si.getPriority())
                        .collect(Collectors.toList()));

        // Out-of-service classes can still be described one by one: Retired by annotation with an
        // id, Disabled without any annotation, Withdrawn by the annotation alone.
        ServiceImplementation retired = HelloWorldSpiInterfaceServiceLocator.getServiceImplementation(new TestServices.Retired());
        assertEquals("retired", retired.getId());
        assertTrue(retired.isOutOfService());
        assertTrue(HelloWorldSpiInterfaceServiceLocator.getServiceImplementation(new TestServices.Disabled()).isOutOfService());
        assertTrue(HelloWorldSpiInterfaceServiceLocator.getServiceImplementation(new TestServices.Withdrawn()).isOutOfService());
    }

    @Test
    public void reloadsThroughTheGivenClassLoader() {
        // Repeated locate() calls share one cached instance; only reloadServices replaces it.
        HelloWorldSpiInterface first = HelloWorldSpiInterfaceServiceLocator.locate();
        assertSame(first, HelloWorldSpiInterfaceServiceLocator.locate());
        HelloWorldSpiInterfaceServiceLocator.reloadServices();
        assertNotSame(first, HelloWorldSpiInterfaceServiceLocator.locate());

        // With no URLs and a null parent the loader reaches only bootstrap classes, so locate()
        // finds nothing and returns null.
        HelloWorldSpiInterfaceServiceLocator.setClassLoaderToUse(new URLClassLoader(new URL[0], null));
        assertNull(HelloWorldSpiInterfaceServiceLocator.locate());
        HelloWorldSpiInterfaceServiceLocator.setClassLoaderToUse(null);
        assertTrue(HelloWorldSpiInterfaceServiceLocator.locate() instanceof TestServices.Configured);
    }
}
