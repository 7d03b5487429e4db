/*
 * Pairs a string status with the list of Comment entries that CommentsAdapter displays.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** The reviews of a product. */
public class Comments {
    private String success;
    private List<Comment> comments;

    public String getSuccess() {
        return success;
    }

    public List<Comment> getComments() {
        return comments;
    }
}
