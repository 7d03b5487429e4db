/*
 * Pairs a string status with the product's list of Metum tag and value pairs.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** The metas of a product. */
public class Metums {
    private String success;
    private List<Metum> metum;

    public String getSuccess() {
        return success;
    }

    public List<Metum> getMetum() {
        return metum;
    }
}
