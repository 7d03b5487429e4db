/*
 * The server status and a list of Tick entries. Each Tick is one ticket with its type, message,
 * date, state and answer, all held as strings.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** A customer's tickets; answer is "" until the shop answers. */
public class Ticket {
    private String success;
    private List<Tick> tickets;

    public String getSuccess() {
        return success;
    }

    public List<Tick> getTickets() {
        return tickets;
    }

    public static class Tick {
        private String id;
        private String type;
        private String message;
        /**
         * date and state are kept exactly as the server sends them; nothing here parses or checks
         * them.
         */
        private String date;
        private String state;
        private String answer;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getMessage() {
            return message;
        }

        public String getDate() {
            return date;
        }

        public String getState() {
            return state;
        }

        public String getAnswer() {
            return answer;
        }
    }
}
