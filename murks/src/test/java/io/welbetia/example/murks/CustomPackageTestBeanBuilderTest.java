/*
 * Checks that each with-call of the builder returns a separate builder, so building from a later
 * one does not change what an earlier one builds.
 */
package io.welbetia.example.murks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import io.welbetia.example.beanbuilderapexample.CustomPackageTestBean;
import org.junit.Test;

public class CustomPackageTestBeanBuilderTest {

    @Test
    public void buildsBeanAndLeavesEarlierBuildersUnchanged() {
        CustomPackageTestBeanBuilder first = CustomPackageTestBeanBuilder.createBuilder().withLongField(1L);
        // second carries both values, while first must keep only the long field.
        CustomPackageTestBeanBuilder second = first.withStringField("two");

        CustomPackageTestBean bean = second.build();
        assertEquals(Long.valueOf(1L), bean.getLongField());
        assertEquals("two", bean.getStringField());

        // Building first after second shows stringField is still null there.
        CustomPackageTestBean earlier = first.build();
        assertEquals(Long.valueOf(1L), earlier.getLongField());
        assertNull(earlier.getStringField());
    }
}
