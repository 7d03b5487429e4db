/*
 * Holds app-wide settings in static fields that any class reads through getters and writes through
 * setters. Nothing here loads or saves values, so each starts at its default for every process
 * until some caller sets it.
 */
package ir.rallevan.amatisco;

public class MainInfo {

    /**
     * A double starting at 0.0 until setMinBuy is called.
     */
    public static double minBuy;
    /**
     * Public and starting at "0", so callers may read or write it directly as well as through
     * getCat and setCat.
     */
    public static String cat="0";
    /**
     * Both private string flags start at "0" and change only through their setters.
     */
    private static String holoo="0";
    private static String canmanfi="0";
    /**
     * These three are public, so direct writes bypass the setters; unit and comp start with
     * non-empty defaults, extname empty.
     */
    public static String comp="نمونه",unit="ریال",extname="";
    public static double extprice;
    /**
     * shoprice, moaref and mustRegister are ints that read 0 until their setters run.
     */
    private static int shoprice;
    /**
     * Set from a string resource by the splash screen at startup.
     */
    private static String tell="";
    private static int moaref;
    private static int mustRegister;

    /**
     * Reads omde, which starts true and, being public, can also be changed directly since no
     * setter exists.
     */
    public static boolean isOmde() {
        return omde;
    }

    public static boolean omde=true;


    public static int getMustRegister() {
        return mustRegister;
    }

    public static void setMustRegister(int mustRegister) {
        MainInfo.mustRegister = mustRegister;
    }

    public static int getMoaref() {
        return moaref;
    }

    public static void setMoaref(int moaref) {
        MainInfo.moaref = moaref;
    }

    public static String getTell() {
        return tell;
    }

    public static void setTell(String tell) {
        MainInfo.tell = tell;
    }

    public static int getShoprice() {
        return shoprice;
    }

    public static void setShoprice(int shoprice) {
        MainInfo.shoprice = shoprice;
    }

    public static String getExtname() {
        return extname;
    }

    public static void setExtname(String extname) {
        MainInfo.extname = extname;
    }

    public static double getExtprice() {
        return extprice;
    }

    public static void setExtprice(double extprice) {
        MainInfo.extprice = extprice;
    }

    public static String getUnit() {
        return unit;
    }

    public static void setUnit(String unit) {
        MainInfo.unit = unit;
    }

    public static String getComp() {
        return comp;
    }

    public static void setComp(String comp) {
        MainInfo.comp = comp;
    }

    public static String getCat() {
        return cat;
    }

    public static void setCat(String cat) {
        MainInfo.cat = cat;
    }

    public static double getMinBuy() {
        return minBuy;
    }

    public static void setMinBuy(double minBuy) {
        MainInfo.minBuy = minBuy;
    }

    public static String getHoloo() {
        return holoo;
    }

    public static void setHoloo(String holoo) {
        MainInfo.holoo = holoo;
    }

    public static String getCanmanfi() {
        return canmanfi;
    }

    public static void setCanmanfi(String canmanfi) {
        MainInfo.canmanfi = canmanfi;
    }
}
