/*
 * Gives each class a Logger that tags messages with the class's simple name and sends them to one
 * static LogPrinter. Until setLogger supplies a printer, log drops messages, while logWithLevel
 * always forwards to AdLog.
 */
package logging;

import config.AdLog;

public class Logger {

    private static LogPrinter printer;
    private Class sourceClass;

    private Logger(Class clazz) {
        sourceClass = clazz;
    }

    public static void setLogger(LogPrinter printer) {
        Logger.printer = printer;
    }

    public static Logger forClass(Class clazz) {
        return new Logger(clazz);
    }

    public void log(String message) {
        if (printer != null) {
            printer.onPrint(sourceClass.getSimpleName(), message);
        }
    }

    public void logWithLevel(int level, String message) {
        AdLog.log(level, message);
    }
}
