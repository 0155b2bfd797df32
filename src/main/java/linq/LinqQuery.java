/*
 * Runs simple filters over any Iterable without java.util.function or streams. from() only wraps
 * the source, so a query built straight from it reads the source when toList() or first() runs;
 * where() instead runs its test at once and keeps the passing items in a new list that later steps
 * read.
 */
package linq;

import java.util.ArrayList;
import java.util.List;

/**
 * A small query over a collection: from(items).where(test) keeps the items that pass, in order;
 * toList() copies them into a new list and first() gives the first one, or null when none is left.
 */
public final class LinqQuery<T> {

    /** The test of where(); its own type, since java.util.function needs Android API 24. */
    public interface Predicate<T> {
        boolean test(T item);
    }

    private final Iterable<T> items;

    private LinqQuery(Iterable<T> items) {
        this.items = items;
    }

    public static <T> LinqQuery<T> from(Iterable<T> items) {
        return new LinqQuery<T>(items);
    }

    public LinqQuery<T> where(Predicate<? super T> test) {
        // Eager: the test runs on every item now, e.g. from([1, 2, 3, 4]).where(even) keeps [2,
        // 4], and later changes to the source do not reach the result.
        List<T> kept = new ArrayList<T>();
        for (T item : items) {
            if (test.test(item)) {
                kept.add(item);
            }
        }
        return new LinqQuery<T>(kept);
    }

    public List<T> toList() {
        // Always a fresh ArrayList, so callers may change it without touching the source.
        List<T> list = new ArrayList<T>();
        for (T item : items) {
            list.add(item);
        }
        return list;
    }

    public T first() {
        // The loop returns on its first pass; a null first item also gives null, the same as an
        // empty query.
        for (T item : items) {
            return item;
        }
        return null;
    }
}
