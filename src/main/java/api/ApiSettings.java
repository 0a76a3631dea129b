package api;

/**
 * Plain static fields. Until init runs, the address is null and debug is false.
 */
public class ApiSettings {
    private static String eventListener;
    private static boolean debug;

    /**
     * eventListener is the ad server's address, which every request goes to.
     */
    public static void init(String eventListener, boolean debug) {
        ApiSettings.eventListener = eventListener;
        ApiSettings.debug = debug;
    }

    public static String getEventListener() {
        return eventListener;
    }

    public static boolean isDebug() {
        return debug;
    }
}
