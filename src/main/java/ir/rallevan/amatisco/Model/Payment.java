/*
 * One payment method as parsed from the server, plus a selection flag kept in the app for the
 * screen.
 */
package ir.rallevan.amatisco.Model;

/** One payment method; active and isonline are 1 or 0, selected is the user's choice on screen. */
public class Payment {
    private String id;
    private String payname;
    private int active;
    private int isonline;
    private String merchentid;
    private String user;
    private String pass;
    private String paytype;
    /**
     * Gson skips transient fields by default, so a parsed Payment starts with this flag false, and
     * it changes only through setSelected.
     */
    private transient boolean selected;

    public String getId() {
        return id;
    }

    public String getPayname() {
        return payname;
    }

    /**
     * Returns the stored int, not a boolean, so callers compare the value rather than test it
     * directly.
     */
    public int isActive() {
        return active;
    }

    public int isIsonline() {
        return isonline;
    }

    public String getMerchentid() {
        return merchentid;
    }

    public String getUser() {
        return user;
    }

    public String getPass() {
        return pass;
    }

    public String getPaytype() {
        return paytype;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
