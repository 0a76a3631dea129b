/*
 * Receives one log line as a tag and its message.
 */
package logging;

public interface LogPrinter {
    void onPrint(String tag, String message);
}
