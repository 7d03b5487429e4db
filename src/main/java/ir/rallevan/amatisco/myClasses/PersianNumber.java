/*
 * Maps digits between the Western and Persian forms by shifting each character's code within its
 * ten-character block.
 */
package ir.rallevan.amatisco.myClasses;

/**
 * Digit conversion: Persian (U+06F0-U+06F9) and Arabic-Indic (U+0660-U+0669) digits to 0-9, and
 * 0-9 to Persian digits. Other characters are left as they are.
 */
public class PersianNumber {

    public static String ChangeToEnglish(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '\u06F0' && c <= '\u06F9') {
                // The offset within the block gives the digit: U+06F3 minus U+06F0 is 3, giving
                // '3'.
                c = (char) ('0' + (c - '\u06F0'));
            } else if (c >= '\u0660' && c <= '\u0669') {
                c = (char) ('0' + (c - '\u0660'));
            }
            sb.append(c);
        }
        return sb.toString();
    }

    public static String ChangeToPersian(String text) {
        StringBuilder sb = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if (c >= '0' && c <= '9') {
                // Only Persian digits are produced; Arabic-Indic ones are never written back. text
                // must not be null.
                c = (char) ('\u06F0' + (c - '0'));
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
