package io.welbetia.example.murks;

import io.welbetia.example.beanbuilderapexample.CustomPackageTestBean;

/**
 * Generated BeanBuilder class for Bean {@link CustomPackageTestBean}.
 * 
 */
public class CustomPackageTestBeanBuilder {

    /**
     * Instances come only from createBuilder and the with methods.
     */
    private CustomPackageTestBeanBuilder() {}

    /**
    * Helper method to create next builder.
    */

    private CustomPackageTestBeanBuilder createNextBuilder() {

         CustomPackageTestBeanBuilder builder = new CustomPackageTestBeanBuilder();

        // Every tracked field must be copied here; a field left out would fall back to null on the
        // next with call.
        builder.longField = this.longField;
        builder.stringField = this.stringField;

        return builder;
    }

    /**
     * The tracked property values of the bean.
     */
    private java.lang.Long longField;
    private java.lang.String stringField;

    /**
     * Build method for the bean object.
     */
    public io.welbetia.example.beanbuilderapexample.CustomPackageTestBean build() {
        final io.welbetia.example.beanbuilderapexample.CustomPackageTestBean returnValue = new io.welbetia.example.beanbuilderapexample.CustomPackageTestBean();

        // Properties never set are passed to the setters as null; each build call returns a new
        // bean.
        returnValue.setLongField(this.longField);
        returnValue.setStringField(this.stringField);

        return returnValue;
	    }

    /**
     * Setter method for property longField.
     * @param longField value to set in bean
     * This will return a new builder instance carrying over all tracked state properties, with this property set to the given value.
    */
    public CustomPackageTestBeanBuilder withLongField(java.lang.Long longField) {
        // This builder is never changed, so one builder can serve as the base for several
        // different beans.
        final CustomPackageTestBeanBuilder nextBuilder = createNextBuilder();

        nextBuilder.longField = longField;

        return nextBuilder;
    }
    /**
     * Setter method for property stringField.
     * @param stringField value to set in bean
     * This will return a new builder instance carrying over all tracked state properties, with this property set to the given value.
    */
    public CustomPackageTestBeanBuilder withStringField(java.lang.String stringField) {
        final CustomPackageTestBeanBuilder nextBuilder = createNextBuilder();

        nextBuilder.stringField = stringField;

        return nextBuilder;
    }
    // Class methods
    /**
     * Static factory method to create initial builder.
     */

    public static CustomPackageTestBeanBuilder createBuilder() {
        return new CustomPackageTestBeanBuilder();
    }
}
