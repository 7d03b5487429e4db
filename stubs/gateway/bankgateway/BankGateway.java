/*
 * Stand-in for the bank's online payment gateway (a billing service this project does not
 * reach). It is written from ActivityPay's call only. It takes no money and answers "not paid"
 * for every payment, unless a test has called setPaidForTest(true). Nothing in the app calls
 * setPaidForTest.
 */
package bankgateway;

public class BankGateway {

    private static boolean paid = false;

    /**
     * Hands one payment to the gateway. Returns true only when the gateway confirms it was paid.
     */
    public static boolean pay(String merchant, String user, String pass, String amount,
                              String orderId, String mobile) {
        return paid;
    }

    /**
     * For tests only: sets the answer of pay(). It starts as false (unpaid).
     */
    public static void setPaidForTest(boolean p) {
        paid = p;
    }
}
