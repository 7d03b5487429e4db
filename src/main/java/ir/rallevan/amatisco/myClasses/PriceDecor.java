/*
 * Static helpers that add or strip thousands commas in number text, returning "0" when the text
 * without commas does not parse as a float. An instance method zero-pads the middle and last parts
 * of a dash-separated date string.
 */
package ir.rallevan.amatisco.myClasses;

public class PriceDecor {
    /**
     * Drops existing commas, reverses the digits, inserts a comma after every third one, then
     * reverses back: "1234567" becomes "7654321", then "765,432,1", then "1,234,567".
     */
    public static String progress(String x1) {
        x1 = PersianNumber.ChangeToEnglish(x1);
        StringBuilder reversed = new StringBuilder();
        String x;

        try {
            for (int i = x1.length() - 1; i >= 0; i--) {
                if (x1.charAt(i) != ',')
                    reversed.append(x1.charAt(i));
            }
            x = reversed.toString();
            // throws if the text is not a number
            Float.parseFloat(x);

        } catch (Exception e) {
            return "0";
        }

        StringBuilder grouped = new StringBuilder();
        // b indexes the reversed text and c counts from 1; no comma is added after the last
        // character, so "654321" becomes "654,321" with no trailing comma.
        for (int b = 0, c = 1; b <= (x.length() - 1); b++, c++) {
            grouped.append(x.charAt(b));
            if (c % 3 == 0)
                if (b != x.length() - 1)
                    grouped.append(',');
        }

        StringBuffer sb = new StringBuffer(grouped.toString());

        return sb.reverse().toString();
    }

    /**
     * Removes every comma, so "12,500" gives "12500". Any exception, including one from null
     * input, returns "0".
     */
    public static String removeCama(String x1) {

        StringBuilder reversed = new StringBuilder();
        String x;

        try {
            for (int i = x1.length() - 1; i >= 0; i--) {
                if (x1.charAt(i) != ',')
                    reversed.append(x1.charAt(i));
            }
            x = reversed.toString();
            // throws if the text is not a number
            Float.parseFloat(x);

        } catch (Exception e) {
            return "0";
        }

        StringBuffer sb = new StringBuffer(x);

        return sb.reverse().toString();
    }


    /**
     * Splits on '-' into three parts and left-pads the second and third with one zero when they
     * are a single character, so "ab-c-d" becomes "ab-0c-0d". The first part is left as is. The
     * first two loops have no bounds check, so input with fewer than two dashes throws
     * StringIndexOutOfBoundsException.
     */
    public String DateResolver(String date) {
        boolean go_year = false;
        boolean go_month = false;
        boolean go_day = false;
        StringBuilder yyy = new StringBuilder();
        StringBuilder mmm = new StringBuilder();
        StringBuilder ddd = new StringBuilder();
        int check = 0;
        while (!go_year) {
            if (date.charAt(check) != '-')
                yyy.append(date.charAt(check));
            else
                go_year = true;
            check++;
        }
        String y = yyy.toString();


        while (!go_month) {
            if (date.charAt(check) != '-')
                mmm.append(date.charAt(check));
            else
                go_month = true;
            check++;
        }
        String m = mmm.toString();

        if (m.length() < 2)
            m = "0" + m;


        // The last part ends at the end of the string or at a further dash; any text after that
        // dash is dropped.
        while (!go_day && check < date.length()) {
            if (date.charAt(check) != '-')
                ddd.append(date.charAt(check));
            else
                go_day = true;
            check++;
        }
        String d = ddd.toString();

        if (d.length() < 2)
            d = "0" + d;

        return (y + "-" + m + "-" + d);
    }
}
