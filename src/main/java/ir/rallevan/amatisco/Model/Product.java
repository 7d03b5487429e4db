/*
 * One product, either parsed from the server or built in the app with the full constructor.
 * Setters cover the price, discount, stock and quantity limits. MainActivity derives the final
 * price as price minus off and sends most of these fields on to the product page.
 */
package ir.rallevan.amatisco.Model;

/** One product as the store server sends it; off is an amount, not a percent. */
public class Product {
    private String id;
    private String pName;
    private double price;
    private String img;
    /**
     * off and stack are floats while price is a double, so price - off is computed as a double.
     */
    private float off;
    private float stack;
    private String cat1;
    private String cat2;
    private int max;
    private int min;
    private int up;
    private String unit;

    public Product() {
    }

    /**
     * Sets every field except unit, which stays null for a product built here, so getVahed returns
     * null for it.
     */
    public Product(String id, String name, double price, String img, float off, float stack,
                   String cat1, String cat2, int max, int min, int up) {
        this.id = id;
        this.pName = name;
        this.price = price;
        this.img = img;
        this.off = off;
        this.stack = stack;
        this.cat1 = cat1;
        this.cat2 = cat2;
        this.max = max;
        this.min = min;
        this.up = up;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPName() {
        return pName;
    }

    public void setPName(String pName) {
        this.pName = pName;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public String getImg() {
        return img;
    }

    public float getOff() {
        return off;
    }

    public void setOff(float off) {
        this.off = off;
    }

    public float getStack() {
        return stack;
    }

    public void setStack(float stack) {
        this.stack = stack;
    }

    public String getCat1() {
        return cat1;
    }

    public String getCat2() {
        return cat2;
    }

    public int getMax() {
        return max;
    }

    public void setMax(int max) {
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public void setMin(int min) {
        this.min = min;
    }

    public int getUp() {
        return up;
    }

    public void setUp(int up) {
        this.up = up;
    }

    /**
     * Returns the unit field, which is null unless parsing filled it.
     */
    public String getVahed() {
        return unit;
    }
}
