package hu.telviria.fallingblocks.billing;

/**
 * Stand-in for the app store's billing service, which can't be had here; it is not the real
 * service and charges nobody. Every purchase answers unpaid, unless a test has called
 * setPaid(true) itself.
 */
public final class StoreBilling {

    private static boolean paid = false;

    private StoreBilling() {
    }

    /** Only a test calls this: true makes the following purchases answer paid. */
    public static void setPaid(boolean isPaid) {
        paid = isPaid;
    }

    /** Asks the store to sell the product with this id; true when it was paid for. */
    public static boolean purchase(String productId) {
        return paid;
    }
}
