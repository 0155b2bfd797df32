package app.holder;

/**
 * The factory type that CreatorHolder hands out. Its library is unidentified and nothing calls a
 * factory method yet, so it declares none.
 */
public interface Creator {
}
