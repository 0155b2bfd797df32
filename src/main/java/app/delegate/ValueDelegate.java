/*
 * Supplies a property's value given its owning object and Kotlin property metadata.
 */
package app.delegate;

import kotlin.reflect.KProperty;

public interface ValueDelegate {
    public Object getValue(Object thisRef, KProperty property);
}
