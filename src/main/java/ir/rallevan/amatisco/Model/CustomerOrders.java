package ir.rallevan.amatisco.Model;

/** Answer of an endpoint that no screen reads; kept for APIInterface. */
public class CustomerOrders {
}
