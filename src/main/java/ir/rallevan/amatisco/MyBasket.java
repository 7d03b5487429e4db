package ir.rallevan.amatisco;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * The basket of the running app, one line per product id. A line's price is the discounted unit
 * price; in the basket its tot is price * number and its off the discount for the whole
 * quantity, as the quantity buttons write them. AddPro(line, false) takes a new line whose off is
 * the per-unit discount (as the add buttons set it) and scales tot and off to its quantity;
 * AddPro(line, true) stores the line as given.
 */
public class MyBasket {

    private static final List<MyBasketDetail> products = new ArrayList<>();

    public static List<MyBasketDetail> getProducts() {
        return products;
    }

    public static int getSize() {
        return products.size();
    }

    /** The line with this id, or a new empty line whose id is "0" and number 0. */
    public static MyBasketDetail GetOne(String id) {
        int i = indexOf(id);
        if (i >= 0) {
            return products.get(i);
        }
        MyBasketDetail empty = new MyBasketDetail();
        empty.setId("0");
        empty.setNumber(0);
        return empty;
    }

    /** Adds the line, or replaces the line with the same id. */
    public static void AddPro(MyBasketDetail line, boolean replace) {
        if (!replace) {
            line.setTot(line.getPrice() * line.getNumber());
            line.setOff(line.getOff() * line.getNumber());
        }
        int i = indexOf(line.getId());
        if (i >= 0) {
            products.set(i, line);
        } else {
            products.add(line);
        }
    }

    public static void RemovePro(String id) {
        int i = indexOf(id);
        if (i >= 0) {
            products.remove(i);
        }
    }

    /** Sum of price * number: what the lines cost after their discounts. */
    public static double GetTotal() {
        double total = 0;
        for (MyBasketDetail line : products) {
            total += line.getPrice() * line.getNumber();
        }
        return total;
    }

    /** Sum of the lines' discounts (each line's off covers its whole quantity). */
    public static double GetOff() {
        double off = 0;
        for (MyBasketDetail line : products) {
            off += line.getOff();
        }
        return off;
    }

    public static void EmptyMyBasket(Context context) {
        products.clear();
    }

    private static int indexOf(String id) {
        for (int i = 0; i < products.size(); i++) {
            if (products.get(i).getId().equals(id)) {
                return i;
            }
        }
        return -1;
    }
}
