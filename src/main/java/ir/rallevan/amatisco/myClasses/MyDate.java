package ir.rallevan.amatisco.myClasses;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * Today's date in the Persian (Jalali) calendar, computed from the Gregorian date. Leap years
 * follow the 33-year arithmetic rule ((25 * year + 11) mod 33 < 8), which agrees with the
 * official calendar for the present centuries.
 */
public class MyDate {

    /** Epoch day (days since 1970-01-01) of 2017-03-21, which is 1396/01/01. */
    private static final long ANCHOR_EPOCH_DAY = 17246;
    private static final int ANCHOR_YEAR = 1396;

    /** Today as yyyy/MM/dd in the Jalali calendar, e.g. 1405/09/25 for 2026-12-16. */
    public static String getCurrentShamsidate() {
        Calendar now = Calendar.getInstance();
        return toShamsi(now.get(Calendar.YEAR), now.get(Calendar.MONTH) + 1, now.get(Calendar.DAY_OF_MONTH));
    }

    private static String toShamsi(int gy, int gm, int gd) {
        Calendar c = new GregorianCalendar(TimeZone.getTimeZone("UTC"));
        c.clear();
        c.set(gy, gm - 1, gd);
        long days = c.getTimeInMillis() / 86400000L - ANCHOR_EPOCH_DAY;
        int jy = ANCHOR_YEAR;
        while (days < 0) {
            jy--;
            days += yearLength(jy);
        }
        while (days >= yearLength(jy)) {
            days -= yearLength(jy);
            jy++;
        }
        // The first six months have 31 days, the next five 30, the last 29 or 30.
        int jm = days < 186 ? (int) (days / 31) : 6 + (int) ((days - 186) / 30);
        int jd = (int) (days - (jm < 6 ? jm * 31 : 186 + (jm - 6) * 30)) + 1;
        return String.format(Locale.US, "%04d/%02d/%02d", jy, jm + 1, jd);
    }

    private static int yearLength(int jy) {
        return ((25 * jy + 11) % 33 + 33) % 33 < 8 ? 366 : 365;
    }
}
