package ir.rallevan.amatisco.Model;

/** One meta of a product, e.g. tag "VIDEO" with a video URL as value. */
public class Metum {
    private String tag;
    private String value;

    public String getTag() {
        return tag;
    }

    public String getValue() {
        return value;
    }
}
