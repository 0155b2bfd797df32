/*
 * Holds one shared Creator, set to a DefaultCreator when the class loads and handed out by get();
 * nothing in this class changes it after that.
 */
package app.holder;

public abstract class CreatorHolder {
    private static final Creator DEFAULT_CREATOR = new DefaultCreator(null);
    private static volatile Creator creator;

    public static Creator get() {
        return CreatorHolder.creator;
    }

    static {
        CreatorHolder.creator = DEFAULT_CREATOR;
    }
}
