/*
 * One review as parsed from the server; CommentsAdapter shows its name, comment and star, clamping
 * star to 0..5 before drawing.
 */
package ir.rallevan.amatisco.Model;

/** One review of a product, with its stars (1 to 5). */
public class Comment {
    private String id;
    private String name;
    private String comment;
    private String date;
    private int star;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public String getDate() {
        return date;
    }

    public int getStar() {
        return star;
    }
}
