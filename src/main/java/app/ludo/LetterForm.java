/*
 * Plain data: every field is final and set once by the constructor, then only read through the
 * getters.
 */
package app.ludo;

/**
 * One letter of PersianTextShaper's table: its Unicode code (and an alternative code) and its four
 * presentation forms. nonConnecting marks a letter that does not join the letter after it.
 */
public class LetterForm {
    private final String name;
    private final boolean nonConnecting;
    private final char code;
    private final char altCode;
    private final char finalForm;
    private final char initialForm;
    private final char medialForm;
    private final char isolatedForm;

    public LetterForm(String name, boolean nonConnecting, int code, int altCode, int finalForm,
            int initialForm, int medialForm, int isolatedForm) {
        this.name = name;
        this.nonConnecting = nonConnecting;
        // The int arguments are narrowed to char, which keeps only the low 16 bits (0x1FFFF would
        // become 0xFFFF), so every code must fit in 16 bits.
        this.code = (char) code;
        this.altCode = (char) altCode;
        this.finalForm = (char) finalForm;
        this.initialForm = (char) initialForm;
        this.medialForm = (char) medialForm;
        this.isolatedForm = (char) isolatedForm;
    }

    public boolean isNonConnecting() {
        return nonConnecting;
    }

    public char getCode() {
        return code;
    }

    public char getAltCode() {
        return altCode;
    }

    public char getFinalForm() {
        return finalForm;
    }

    public char getInitialForm() {
        return initialForm;
    }

    public char getMedialForm() {
        return medialForm;
    }

    public char getIsolatedForm() {
        return isolatedForm;
    }

    @Override
    public String toString() {
        // A LetterForm prints as its name, not as any of its characters.
        return name;
    }
}
