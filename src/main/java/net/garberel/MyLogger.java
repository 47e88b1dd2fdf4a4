/*
 * Builds log lines from a level's colored tag, the logger's name and a message or exception,
 * prints each to standard output and appends it, without ANSI codes, to a file under log/. Loggers
 * are made per name through getLogger, and each log overload sends its lines through print, which
 * calls write. All loggers share the run's timestamp and one static stream, so they append to one
 * file.
 */
package net.garberel;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class MyLogger {
    /**
     * Fixed once when the class loads, as month-day_hour-minute-second, so every logger made in
     * the same run names the same file.
     */
    private static final String DATE_STRING = new SimpleDateFormat("MM-dd_HH-mm-ss").format(new Date());
    public static final String  ANSI_RESET  = "\u001B[0m",
            ANSI_BLACK  = "\u001B[30m",
            ANSI_RED    = "\u001B[31m",
            ANSI_GREEN  = "\u001B[32m",
            ANSI_YELLOW = "\u001B[33m",
            ANSI_BLUE   = "\u001B[34m",
            ANSI_PURPLE = "\u001B[35m",
            ANSI_CYAN   = "\u001B[36m";
    private final String name;
    private final File file;
    private static FileOutputStream os;

    public static MyLogger getLogger(String name) {
        return new MyLogger(name);
    }

    public static String getLogFilename() {
        return "log_" + DATE_STRING + ".log";
    }

    private MyLogger(String name) {
        this.name = name;
        this.file = new File("log/" + getLogFilename());
    }

    public void log(Level level, String message) {
        print(level.getTag() + " " + name + " " + message);
    }

    /**
     * Prints the exception line, then one indented line per stack frame, then only the direct
     * cause's text; the cause's frames and deeper causes are not printed.
     */
    public void log(Level level, Exception e) {
        print(level.getTag() + " " + this.name + " " + e.toString());
        for (final StackTraceElement traceElement : e.getStackTrace())
            print(level.getTag() + "\tat " + traceElement);

        final Throwable cause = e.getCause();
        if (cause != null)
            print(level.getTag() + "\tcaused by " + cause);
    }

    private void print(String string) {
        System.out.println(string);
        this.write(string);
    }

    private synchronized void write(String string) {
        try {
            // If the log directory is missing this throws; the catch below only prints the trace,
            // and the console copy has already been written.
            // One stream for every logger, opened on the first write and again when the file is made anew.
            if (this.file.createNewFile() || this.os == null)
                this.os = new FileOutputStream(this.file, true);
            // strip ANSI color codes before writing to the log file
            for (final String colorCode : new String[]{ANSI_RESET, ANSI_BLACK, ANSI_RED, ANSI_GREEN, ANSI_YELLOW,
                    ANSI_BLUE, ANSI_PURPLE, ANSI_CYAN})
                string = string.replace(colorCode, "");
            this.os.write(string.getBytes(StandardCharsets.UTF_8));
            this.os.write("\n".getBytes(StandardCharsets.UTF_8));
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The message line is printed first, then the exception lines from the two-argument overload,
     * all under the same level tag.
     */
    public void log(Level level, String message, Exception e) {
        print(level.getTag() + " "  + this.name + " " + message);
        this.log(level, e);
    }

    /**
     * Each tag wraps a label padded to six characters in brackets, a color code and a reset, so
     * the tags line up; the file copy keeps the brackets and padding.
     */
    public enum Level {
        INFO("[ " + ANSI_GREEN + "INFO  " + ANSI_RESET + " ]"),
        WARNING("[ " + ANSI_RED + "WARN  " + ANSI_RESET + " ]"),
        OFF("[ " + ANSI_YELLOW + "OFF   " + ANSI_RESET + " ]"),
        SEVERE("[ " + ANSI_BLACK + "SEVERE" + ANSI_RESET + " ]"),
        CONFIG("[ " + ANSI_BLUE + "CONFIG" + ANSI_RESET + " ]"),
        FINE("[ " + ANSI_CYAN + "FINE  " + ANSI_RESET + " ]"),
        FINER("[ " + ANSI_CYAN + "FINER " + ANSI_RESET + " ]"),
        FINEST("[ " + ANSI_CYAN + "FINEST" + ANSI_RESET + " ]"),
        ALL("[ " + ANSI_PURPLE + "ALL   " + ANSI_RESET + " ]");

        private final String tag;

        Level(String tag) {
            this.tag = tag;
        }

        public String getTag() {
            return this.tag;
        }
    }
}
