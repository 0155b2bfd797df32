/*
 * A Creator with no fields and no behaviour beyond an empty constructor.
 */
package app.holder;

/**
 * The Creator that CreatorHolder starts with. The first commit only ever builds it with null, so
 * the argument's type is unknown; it is taken as an Object and not used.
 */
final class DefaultCreator implements Creator {
    DefaultCreator(Object options) {
    }
}
