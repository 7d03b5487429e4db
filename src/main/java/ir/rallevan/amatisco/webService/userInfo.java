/*
 * Keeps the signed-in session and app settings in static fields, so every caller in the process
 * reads and writes one shared copy through plain getters and setters. Values are not checked or
 * copied, and nothing here stores them anywhere but these fields.
 */
package ir.rallevan.amatisco.webService;

/**
 * All members are static and there is no instance state, so a userInfo object adds nothing.
 */
public class userInfo {

    private static String paymant = "";
    private static String user = "";
    private static String pass = "" ;
    private static String Merchentid = "" ;
    private static String _token = " ";
    /**
     * _id starts as "0", so getId returns that string before any setId call.
     */
    private static String _id = "0";
    /**
     * _phone and _img have no initializer, so get_phone and getImg return null until set, unlike
     * the other String fields.
     */
    private static String _phone;
    private static String _mobile = "";
    private static String _name = "";
    private static String _img;
    private static String _address = "";
    /**
     * getBaseUrl returns whatever setBaseUrl stored last; code that read the value earlier keeps
     * its own copy.
     */
    private static String BASE_URL = "https://store.example/apcodabc/";
    private static int orderid = 0;
    /**
     * moaref starts at -1, while orderid and blacklist start at 0.
     */
    private static int moaref = -1;
    private static int blacklist = 0;

    public static String getPaymant() {
        return paymant;
    }

    public static void setPaymant(String paymant) {
        userInfo.paymant = paymant;
    }

    public static String getUser() {
        return user;
    }

    public static void setUser(String user) {
        userInfo.user = user;
    }

    public static String getPass() {
        return pass;
    }

    public static void setPass(String pass) {
        userInfo.pass = pass;
    }

    public static String getMerchentid() {
        return Merchentid;
    }

    /**
     * No class qualifier is needed because the parameter name differs in case from the field.
     */
    public static void setMerchentid(String merchentid) {
        Merchentid = merchentid;
    }

    public static int getOrderid() {
        return orderid;
    }

    public static void setOrderid(int orderid) {
        userInfo.orderid = orderid;
    }

    public static int getMoaref() {
        return moaref;
    }

    public static void setMoaref(int moaref) {
        userInfo.moaref = moaref;
    }

    public static int getBlacklist() {
        return blacklist;
    }

    public static void setBlacklist(int blacklist) {
        userInfo.blacklist = blacklist;
    }

    public static String get_phone() {
        return _phone;
    }

    /**
     * _phone and _mobile are separate fields; setting one leaves the other unchanged.
     */
    public static void set_phone(String _phone) {
        userInfo._phone = _phone;
    }

    public static String get_mobile() {
        return _mobile;
    }

    public static void set_mobile(String _mobile) {
        userInfo._mobile = _mobile;
    }

    public static String getToken() {
        return _token;
    }

    public static void setToken(String _token) { userInfo._token = _token; }

    public static String getId() {
        return _id;
    }

    public static void setId(String _id) {
        userInfo._id = _id;
    }

    public static String getName() {
        return _name;
    }

    public static void setName(String _name) {
        userInfo._name = _name;
    }

    public static String getImg() {
        return _img;
    }

    public static void setImg(String _img) {
        userInfo._img = _img;
    }

    public static String getAddress() {
        return _address;
    }

    public static void setAddress(String _address) {
        userInfo._address = _address;
    }

    public static String getBaseUrl() {
        return userInfo.BASE_URL;
    }

    public static void setBaseUrl(String _baseUrl) {
        userInfo.BASE_URL = _baseUrl;
    }


}
