package ir.rallevan.amatisco.Model;

/** A one-field answer: "200" (or "200&id") when it went well, else a text to show. */
public class Message {
    private String message;

    public String getMessage() {
        return message;
    }
}
