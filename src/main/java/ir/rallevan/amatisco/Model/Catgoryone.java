/*
 * The id is text that MainActivity parses as an int when a group is tapped.
 */
package ir.rallevan.amatisco.Model;

/** A category group. */
public class Catgoryone {
    private String id;
    private String catname;

    public String getId() {
        return id;
    }

    public String getCatname() {
        return catname;
    }
}
