package ir.rallevan.amatisco.Model;

import java.util.List;

/** One showcase: its name, its "see all" text, the list id it opens, and its products. */
public class Vitrin_ {
    private String name;
    private String all;
    private int listid;
    private List<Product> products;

    public String getName() {
        return name;
    }

    public String getAll() {
        return all;
    }

    public int getListid() {
        return listid;
    }

    public List<Product> getProducts() {
        return products;
    }
}
