package app.delegate;

import app.property.PropertyMeta;

/**
 * Supplies a value for a target object, given its property metadata.
 */
public interface ValueDelegate {
    public Object getValue(Object target, PropertyMeta properties);
}
