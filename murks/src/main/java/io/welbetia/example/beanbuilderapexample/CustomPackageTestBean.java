/*
 * Mutable holder for a Long and a String, read and written only through getters and setters; both
 * stay null until set.
 */
package io.welbetia.example.beanbuilderapexample;

/**
 * Bean built by {@link io.welbetia.example.murks.CustomPackageTestBeanBuilder}.
 * 
 */
public class CustomPackageTestBean {

    /**
     * The properties of the bean.
     */
    private java.lang.Long longField;
    /**
     * Boxed types let each property stay null when a builder never set it.
     */
    private java.lang.String stringField;

    public java.lang.Long getLongField() {
        return longField;
    }

    public void setLongField(java.lang.Long longField) {
        this.longField = longField;
    }

    public java.lang.String getStringField() {
        return stringField;
    }

    public void setStringField(java.lang.String stringField) {
        this.stringField = stringField;
    }
}
