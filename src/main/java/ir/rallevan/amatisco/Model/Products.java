package ir.rallevan.amatisco.Model;

import java.util.List;

/** A list of products with the server's status ("200" when it went well). */
public class Products {
    private String success;
    private List<Product> products;

    public String getSuccess() {
        return success;
    }

    public List<Product> getProducts() {
        return products;
    }
}
