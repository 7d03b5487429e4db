/*
 * Holds the server status, a list of related Product entries and four text fields: two comments
 * and two category names. Each is exposed through a getter only, with no setters.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** Related products of one product, with its description and its category names. */
public class ProductsByCatLimit {
    private String success;
    private List<Product> products;
    private String comment0;
    private String comment;
    private String catname;
    private String cat1name;

    public String getSuccess() {
        return success;
    }

    public List<Product> getProducts() {
        return products;
    }

    public String getComment0() {
        return comment0;
    }

    public String getComment() {
        return comment;
    }

    public String getCatname() {
        return catname;
    }

    public String getCat1name() {
        return cat1name;
    }
}
