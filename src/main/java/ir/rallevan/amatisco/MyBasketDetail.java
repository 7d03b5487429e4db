package ir.rallevan.amatisco;

import ir.rallevan.amatisco.Model.Product;

/**
 * One basket line: the product (price is the discounted unit price) with its quantity and line
 * total. Serialised with Gson into the order's detail JSON.
 */
public class MyBasketDetail extends Product {

    private float number;
    private double tot;

    public MyBasketDetail() {
    }

    public float getNumber() {
        return number;
    }

    public void setNumber(float number) {
        this.number = number;
    }

    public double getTot() {
        return tot;
    }

    public void setTot(double tot) {
        this.tot = tot;
    }

    public void setName(String name) {
        setPName(name);
    }
}
