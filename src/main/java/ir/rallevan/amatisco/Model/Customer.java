/*
 * A customer record as parsed from the server, with the server's status text in success. Each
 * field is exposed through a getter only, with no setters, and black and moaref are kept as ints.
 */
package ir.rallevan.amatisco.Model;

/** A registered customer; black is 1 for a blacklisted one, moaref the referrer id. */
public class Customer {
    private String success;
    private String cName;
    private String address;
    private String phone;
    private String mobile;
    private int black;
    private int moaref;

    public String getSuccess() {
        return success;
    }

    public String getCName() {
        return cName;
    }

    public String getAddress() {
        return address;
    }

    public String getPhone() {
        return phone;
    }

    public String getMobile() {
        return mobile;
    }

    public int getBlack() {
        return black;
    }

    public int getMoaref() {
        return moaref;
    }
}
