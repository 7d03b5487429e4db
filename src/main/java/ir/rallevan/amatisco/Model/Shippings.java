package ir.rallevan.amatisco.Model;

import java.util.List;

/** The shipping cities: price of sending, and the order total above which it is free (0: never). */
public class Shippings {
    private String success;
    private List<Shipping> shipping;

    public String getSuccess() {
        return success;
    }

    public List<Shipping> getShipping() {
        return shipping;
    }

    public static class Shipping {
        private String id;
        private String city;
        private double price;
        private double free;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public double getPrice() {
            return price;
        }

        public double getFree() {
            return free;
        }
    }
}
