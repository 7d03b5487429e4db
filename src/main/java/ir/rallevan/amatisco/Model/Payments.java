/*
 * Pairs a string status with the shop's list of Payment methods as parsed.
 */
package ir.rallevan.amatisco.Model;

import java.util.List;

/** The shop's payment methods. */
public class Payments {
    private String success;
    private List<Payment> payment;

    public String getSuccess() {
        return success;
    }

    public List<Payment> getPayment() {
        return payment;
    }
}
