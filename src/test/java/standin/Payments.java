package standin;

import java.util.HashSet;
import java.util.Set;

/** Test code only: marks an order of the server stand-in paid, as a paid provider would; no request to it can. */
public class Payments {
    public static void markPaid(VendorServer server, String orderId) {
        server.orders.get(orderId).paid = true;
    }

    /** The ids of the orders the server holds now. */
    public static Set<String> orderIds(VendorServer server) {
        return new HashSet<>(server.orders.keySet());
    }

    /** Waits up to 5 s for an order that is not in before, marks it paid and returns its id. */
    public static String payNew(VendorServer server, Set<String> before) throws InterruptedException {
        for (int i = 0; i < 500; i++) {
            for (String id : server.orders.keySet()) {
                if (!before.contains(id)) {
                    markPaid(server, id);
                    return id;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no new order");
    }
}
