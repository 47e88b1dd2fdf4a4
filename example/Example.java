/*
 * Two named loggers write messages and exceptions at several levels, then the shared log file name
 * is printed.
 */
import net.garberel.MyLogger;

public class Example {
    public static void main(String[] args) {
        final MyLogger app = MyLogger.getLogger("App");
        final MyLogger db = MyLogger.getLogger("Db");
        app.log(MyLogger.Level.INFO, "starting");
        db.log(MyLogger.Level.CONFIG, "connected");
        app.log(MyLogger.Level.WARNING, "slow reply");
        final Exception e = new IllegalStateException("query failed", new java.io.IOException("timeout"));
        // The exception-only call prints the exception; the next call also logs a message line
        // before it.
        db.log(MyLogger.Level.SEVERE, e);
        db.log(MyLogger.Level.SEVERE, "giving up", e);
        System.out.println("log file: log/" + MyLogger.getLogFilename());
    }
}
