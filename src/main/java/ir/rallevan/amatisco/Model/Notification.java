/*
 * A string status with a list of Notif entries.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** A customer's notifications; prd is the product id it names, or "0". */
public class Notification {
    private String success;
    private List<Notif> notifs;

    public String getSuccess() {
        return success;
    }

    public List<Notif> getNotifs() {
        return notifs;
    }

    /**
     * One notification as parsed from the server; id, title, text and prd are all strings with
     * getters only.
     */
    public static class Notif {
        private String id;
        private String title;
        private String text;
        private String prd;

        public String getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }

        public String getText() {
            return text;
        }

        public String getPrd() {
            return prd;
        }
    }
}
