/*
 * Pairs a type string with an untyped mainObject.
 */
package com.evvodor.ludo.common.model;

public class MotherModel {
    private String type;
    /**
     * Typed as Object, so readers must cast; a cast that does not match the runtime class throws
     * ClassCastException.
     */
    private Object mainObject;

    public Object getMainObject() {
        return mainObject;
    }

    public String getType() {
        return type;
    }

    public void setMainObject(Object mainObject) {
        this.mainObject = mainObject;
    }

    public void setType(String type) {
        this.type = type;
    }
}
