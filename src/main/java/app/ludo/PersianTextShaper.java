/*
 * Converts Persian text into presentation-form characters laid out for left-to-right drawing. The
 * constructor fills a table of letter entries, each exposing a base code, an alternate code, four
 * positional glyph codes and a non-connecting flag, and every lookup scans that table from the
 * start. shapeText splits the input into lines and words and hands each word to shapeWord, which
 * picks each letter's glyph from its neighbours. reverseForDisplay then flips the run of letters
 * and moves every other character ahead of it. shapeText reverses word order within each line and
 * keeps the lines in their original order.
 */
package app.ludo;

import java.util.ArrayList;
import java.util.List;

import linq.LinqQuery;

public class PersianTextShaper {
    /**
     * Filled once by the constructor. Its order decides which entry a lookup returns when several
     * entries share a code, as Ye and ArabicYe do for two of theirs.
     */
    private List<LetterForm> letters = new ArrayList<>();
    /**
     * shapeWord maps these positions onto four glyph forms: StartingChar and
     * MiddleLeftSideBoundedChar to the initial form, the two other middle values to the medial
     * form, EndingBoundedChar to the final form and EndingChar to the isolated form.
     */
    private enum JoiningForm {

        StartingChar,
        MiddleRightSideBoundedChar,
        MiddleLeftSideBoundedChar,
        MiddleTwoSidesBoundedChar,
        EndingBoundedChar,
        EndingChar

    }
    // True when the character is a form of a letter flagged as not joining the following letter
    private boolean isNonConnecting(char ch)
    {
        // Compares the character with all six codes of every flagged entry, so an already shaped
        // glyph of such a letter counts too, and a single match is enough.
        return LinqQuery.from(letters).where(e -> matchesNonConnectingForm(ch, e)).toList().size() > 0;
    }

    private boolean isPersianLetter(char ch)
    {
        // Any of an entry's six codes counts, which lets reverseForDisplay recognise the
        // presentation forms that shapeWord has just produced.
        return LinqQuery.from(letters).where(e -> matchesAnyForm(ch, e)).toList().size() > 0;
    }

    private String reverseForDisplay(String text)
    {
        // Walks from the last character to the first. Letters are appended, so their order flips,
        // while every other character is prepended, keeping its relative order ahead of the
        // letters: letters L1 L2 followed by digits 1 2 come out as "12" then L2 L1.
        String result = "";
        int i = text.length() - 1;
        while(i >= 0)
        {
            if(isPersianLetter(text.substring(i, i + 1).charAt(0)))
            {
                result += text.substring(i, i + 1);
            }
            else
            {
                result = text.substring(i, i + 1) + result;
            }

            i-=1;
        }
        return result;
    }

    /**
     * Picks each letter's form from its position, from whether a letter follows it and from
     * whether the preceding character is a letter that does not join forward. Characters outside the table are copied unchanged, and
     * the shaped word is then reordered by reverseForDisplay.
     */
    private String shapeWord(String text)
    {
        String result = "";

        int i = 0;
        while(i < text.length())
        {
            // The default only matters for letters; a character outside the table skips the form
            // logic and is copied at the bottom of the loop.
            JoiningForm form = JoiningForm.StartingChar;
            if(isPersianLetter(text.substring(i, i + 1).charAt(0)))
            {
                // A letter at the word's end or before a non-letter (a digit, punctuation) ends its
                // group.
                boolean last = i == text.length() - 1 || !isPersianLetter(text.substring(i + 1, i + 2).charAt(0));
                // A word's first letter takes the initial form, or the isolated form if it stands
                // alone.
                if(i == 0) // First Letter
                {
                    form = last ? JoiningForm.EndingChar : JoiningForm.StartingChar;
                }
                else
                { // Last Letter
                    if(last)
                    {
                        // The final form is used only when the preceding letter joins forward;
                        // after a non-connecting letter the isolated form is chosen instead.
                        if(isPersianLetter(text.substring(i - 1, i).charAt(0)))
                        {
                            form = isNonConnecting(text.substring(i - 1, i).charAt(0)) ? JoiningForm.EndingChar : JoiningForm.EndingBoundedChar;
                        }
                        else
                        {
                            // After a character that is not a letter it stands alone too.
                            form = JoiningForm.EndingChar;
                        }
                    }
                    else // Middle Letter
                    {
                        // Trace for Be, Alef, Be: Be at 0 gets the initial form, Alef gets
                        // MiddleTwoSidesBoundedChar because Be joins forward, and the last Be
                        // follows the non-connecting Alef, so it becomes isolated.
                        if(isPersianLetter(text.substring(i - 1, i).charAt(0)))
                        {
                            if(isNonConnecting(text.substring(i - 1, i).charAt(0)))
                            {

                                if(isPersianLetter(text.substring(i, i + 1).charAt(0)))
                                {

                                    // Whatever the current letter's own flag, both outcomes emit
                                    // the initial form, since the previous letter does not join to
                                    // it.
                                    form = isNonConnecting(text.substring(i, i + 1).charAt(0)) ? JoiningForm.StartingChar : JoiningForm.MiddleLeftSideBoundedChar;
                                }
                                else
                                {
                                    form = JoiningForm.StartingChar;
                                }

                            }
                            else
                            {
                                form = JoiningForm.MiddleTwoSidesBoundedChar;
                            }
                        }
                        else
                        {
                            // After a digit or other non-letter, the letter starts a new joined
                            // group.
                            form = JoiningForm.StartingChar;
                        }
                    }
                }

                char letter = text.substring(i, i + 1).charAt(0);

                // matchesLetterForm tests the same six codes that isPersianLetter accepted, so a
                // match exists here. When several entries match, the one added earlier in the
                // constructor is used.
                LetterForm entry = LinqQuery.from(LinqQuery.from(letters).where(e -> matchesLetterForm(letter, e)).toList()).first();

                if(entry == null)
                {

                }
                else
                {
                    switch (form)
                    {
                        case StartingChar:

                            result = result + String.valueOf(entry.getInitialForm());
                            break;
                        case MiddleLeftSideBoundedChar:

                            result = result + String.valueOf(entry.getInitialForm());
                            break;
                        case MiddleRightSideBoundedChar:

                            result = result + String.valueOf(entry.getMedialForm());
                            break;
                        case MiddleTwoSidesBoundedChar:

                            result = result + String.valueOf(entry.getMedialForm());
                            break;
                        case EndingBoundedChar:

                            result = result + String.valueOf(entry.getFinalForm());
                            break;
                        case EndingChar:

                            result = result + String.valueOf(entry.getIsolatedForm());
                            break;
                    }
                }
            }
            else
            {
                // Digits, punctuation and other characters outside the table pass through
                // unchanged.
                result = result + text.substring(i, i + 1);
            }

            i+=1;
        }
        // Reordering runs on the shaped glyphs, which isPersianLetter still recognises through
        // their form codes.
        return reverseForDisplay(result);
    }

    public PersianTextShaper()
    {
        // Each line adds one entry built from a name, a boolean and six numeric codes. Lookups
        // return the first matching entry, so the order of these lines matters.
        letters.add(new LetterForm( "ABaKolah", true, 1570, 1570, 65154, 65153, 65154, 65153)); // آ
        letters.add(new LetterForm( "Alef", true, 1575, 1575, 65166, 65165, 65166, 65165)); // ا
        letters.add(new LetterForm( "AlefWithHamzeAbove", true, 1571, 1571, 65156, 65155, 65156, 65155)); // أ
        letters.add(new LetterForm( "AlefWithHamzeBelow", true, 1573, 1573, 65160, 65159, 65160, 65159)); // إ
        letters.add(new LetterForm( "Hamze", true, 1569, 1569, 65152, 65152, 65152, 65152)); // ء
        letters.add(new LetterForm( "Be", false, 1576, 1576, 65168, 65169, 65170, 65167)); // ب
        letters.add(new LetterForm( "Pe", false, 1662, 1662, 64343, 64344, 64345, 64342)); // پ
        letters.add(new LetterForm( "Te", false, 1578, 1578, 65174, 65175, 65176, 65173)); // ت
        letters.add(new LetterForm( "Theh", false, 1579, 1579, 65178, 65179, 65180, 65177)); // ث
        letters.add(new LetterForm( "Jeem", false, 1580, 1580, 65182, 65183, 65184, 65181)); // ج
        letters.add(new LetterForm( "Che", false, 1670, 1670, 64379, 64380, 64381, 64378));  // چ
        letters.add(new LetterForm( "Hah", false, 1581, 1581, 65186, 65187, 65188, 65185)); // ح
        letters.add(new LetterForm( "Kheh", false, 1582, 1582, 65190, 65191, 65192, 65189)); // خ
        letters.add(new LetterForm( "Dal", true, 1583, 1583, 65194, 65193, 65194, 65193)); // د
        letters.add(new LetterForm( "Zal", true, 1584, 1584, 65196, 65195, 65196, 65195)); // ذ
        letters.add(new LetterForm( "Re", true, 1585, 1585, 65198, 65197, 65198, 65197)); // ر
        letters.add(new LetterForm( "Ze", true, 1586, 1586, 65200, 65199, 65200, 65199)); // ز
        letters.add(new LetterForm( "Je", true, 1688, 1688, 64395, 64394, 64395, 64394));  // ژ
        letters.add(new LetterForm( "Seen", false, 1587, 1587, 65202, 65203, 65204, 65201)); //  س
        letters.add(new LetterForm( "Sheen", false, 1588, 1588, 65206, 65207, 65208, 65205)); // ش
        letters.add(new LetterForm( "Sad", false, 1589, 1589, 65210, 65211, 65212, 65209)); // ص
        letters.add(new LetterForm( "Zad", false, 1590, 1590, 65214, 65215, 65216, 65213)); // ض
        letters.add(new LetterForm( "Ta", false, 1591, 1591, 65218, 65219, 65220, 65217)); // ط
        letters.add(new LetterForm( "Za", false, 1592, 1592, 65222, 65223, 65224, 65221)); // ظ
        letters.add(new LetterForm( "Ein", false, 1593, 65226, 65226, 65227, 65228, 65225)); // ع
        letters.add(new LetterForm( "Ghein", false, 1594, 1594, 65230, 65231, 65232, 65229)); // غ
        letters.add(new LetterForm( "Fe", false, 1601, 1601, 65234, 65235, 65236, 65233)); // ف
        letters.add(new LetterForm( "Ghaf", false, 1602, 1602, 65238, 65239, 65240, 65237)); // ق
        letters.add(new LetterForm( "kaf", false, 1705, 1705, 65242, 65243, 65244, 65241)); // ک
        letters.add(new LetterForm( "Gaf", false, 1711, 1711, 64403, 64404, 64405, 64402)); // گ
        letters.add(new LetterForm( "Lam", false, 1604, 1604, 65246, 65247, 65248, 65245)); // ل
        letters.add(new LetterForm( "Meem", false, 1605, 1605, 65250, 65251, 65252, 65249)); // م
        letters.add(new LetterForm( "Noon", false, 1606, 1606, 65254, 65255, 65256, 65253)); // ن
        letters.add(new LetterForm( "Vav", true, 1608, 1608, 65262, 65261, 65262, 65261)); // و
        letters.add(new LetterForm( "VavBaHamze", true, 1572, 1572, 65158, 65157, 65158, 65157)); // ؤ
        letters.add(new LetterForm( "Heh", false, 1607, 1607, 65258, 65259, 65260, 65257)); // ه
        letters.add(new LetterForm( "TehMarbuta", true, 1577, 1577, 65172, 65171, 65171, 65171)); // ة
        letters.add(new LetterForm( "Ye", false, 1740, 1740, 65264, 65267, 65268, 65263)); // ی
        letters.add(new LetterForm( "ArabicYe", false, 1610, 1610, 65266, 65267, 65268, 65265)); // ي
        letters.add(new LetterForm( "YeBaHamze", false, 1574, 1574, 65162, 65163, 65164, 65161)); // ئ
    }

    private static boolean matchesNonConnectingForm(char ch, LetterForm f) {
        // Backs isNonConnecting: an entry can match only when its flag is set.
        return f.isNonConnecting() && (f.getCode() == ch || f.getAltCode() == ch || f.getFinalForm() == ch || f.getInitialForm() == ch || f.getMedialForm() == ch || f.getIsolatedForm() == ch);
    }

    private static boolean matchesAnyForm(char ch, LetterForm f) {
        return f.getCode() == ch || f.getAltCode() == ch || f.getFinalForm() == ch || f.getInitialForm() == ch || f.getMedialForm() == ch || f.getIsolatedForm() == ch;
    }

    private static boolean matchesLetterForm(char ch, LetterForm f) {
        // Same test as matchesAnyForm; shapeWord uses it to fetch the entry whose glyphs it emits.
        return f.getCode() == ch || f.getAltCode() == ch || f.getFinalForm() == ch || f.getInitialForm() == ch || f.getMedialForm() == ch || f.getIsolatedForm() == ch;
    }

    /**
     * Shapes every word and reverses the word order within each line, while keeping the lines in
     * their original order. For "a b\nc d" the lines become "b' a' " and "d' c' ", each word
     * followed by one space, and the trimmed result is "b' a' \nd' c'".
     */
    public final String shapeText(String text)
    {
        String result = "";
        String pattern = "[\\n]";
        // The limit of -1 keeps empty lines, including a trailing one: "a" plus a newline yields
        // "a" and "".
        String[] lines = text.split(pattern,-1);
        int lastWord = 0, word = 0, line = lines.length - 1;

        // Lines are visited from last to first and each is prepended, which leaves them in their
        // original order.
        while(line >= 0)
        {
            pattern = "[ ]";
            // Consecutive spaces yield empty words. shapeWord returns "" for them, so each still
            // adds one space to the output.
            String[] words = lines[line].split(pattern,-1);
            lastWord = words.length - 1;
            word = 0;
            // Words are visited left to right but each is prepended, which is how a line's word
            // order gets reversed.
            while(lastWord >= word)
            {
                result = shapeWord(words[word]) + " " + result;
                word += 1;
            }
            result = "\n" + result;
            line -= 1;
        }
        // trim removes the newline added before the first line and the space after the very last
        // word. Trailing empty lines collapse too, so "a" plus a newline gives only the shaped
        // "a".
        result = result.trim();
        return result;
    }

}
