/*
 * Checks MyLogger through what it visibly produces: console lines caught by swapping System.out,
 * and lines read back from the file in the log folder. File lines are picked by a substring of the
 * logger name, so each test gives its loggers distinct names to keep other tests' lines out.
 */
package net.garberel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import org.junit.Test;

public class MyLoggerTest {
    /**
     * The file name is read once at class load, so the tests assume it stays the same for the
     * whole run.
     */
    private static final File FILE = new File("log", MyLogger.getLogFilename());

    /** Runs the calls with System.out swapped and gives back the console lines. */
    private static List<String> console(Runnable calls) {
        final PrintStream out = System.out;
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Autoflush makes each println land in the buffer at once.
        System.setOut(new PrintStream(buffer, true));
        try {
            calls.run();
        } finally {
            // Restored in finally so a failing call cannot leave the console captured for later
            // tests.
            System.setOut(out);
        }
        // Empty output still gives a list holding one empty string.
        return List.of(buffer.toString().split(System.lineSeparator()));
    }

    private static List<String> fileLines(String text) throws IOException {
        // Substring match, so "job4" picks up the lines of both job4a and job4b.
        return Files.readAllLines(FILE.toPath()).stream().filter(l -> l.contains(text)).collect(Collectors.toList());
    }

    @Test
    public void logsMessageToConsoleAndFile() throws IOException {
        // Makes sure the folder exists; mkdir just returns false if it is already there.
        new File("log").mkdir();
        final MyLogger.Level level = MyLogger.Level.WARNING;
        assertEquals(List.of(level.getTag() + " job1 hello"), console(() -> MyLogger.getLogger("job1").log(level, "hello")));
        // The file line is checked against the literal bracketed label, which pins the exact
        // padding.
        assertEquals(List.of("[ WARN   ] job1 hello"), fileLines("job1"));
    }

    @Test
    public void logsExceptionWithDirectCauseOnly() {
        // A three-level chain, yet only "middle" may appear; "deep" must never be printed.
        final Exception e = new IllegalStateException("outer", new IOException("middle", new Exception("deep")));
        final String tag = MyLogger.Level.SEVERE.getTag();
        final List<String> expected = new ArrayList<>(List.of(tag + " job2 " + e));
        for (final StackTraceElement frame : e.getStackTrace())
            expected.add(tag + "\tat " + frame);
        expected.add(tag + "\tcaused by java.io.IOException: middle");
        assertEquals(expected, console(() -> MyLogger.getLogger("job2").log(MyLogger.Level.SEVERE, e)));
    }

    @Test
    public void logsMessageBeforeException() {
        final String tag = MyLogger.Level.INFO.getTag();
        final Exception e = new RuntimeException("boom");
        final List<String> lines = console(() -> MyLogger.getLogger("job3").log(MyLogger.Level.INFO, "context", e));
        // Only the first two lines are fixed, since the stack trace length varies.
        assertEquals(List.of(tag + " job3 context", tag + " job3 " + e), lines.subList(0, 2));
        assertTrue(lines.get(2).startsWith(tag + "\tat "));
    }

    @Test
    public void sharesOneFileAcrossLoggers() throws IOException {
        new File("log").mkdir();
        // For example log_01-02_03-04-05.log: two digits, dash, two digits, underscore, then three
        // dash-joined pairs.
        assertTrue(MyLogger.getLogFilename().matches("log_\\d\\d-\\d\\d_\\d\\d-\\d\\d-\\d\\d\\.log"));
        final MyLogger a = MyLogger.getLogger("job4a");
        final MyLogger b = MyLogger.getLogger("job4b");
        console(() -> {
            a.log(MyLogger.Level.INFO, "a1");
            b.log(MyLogger.Level.INFO, "b1");
            a.log(MyLogger.Level.INFO, "a2");
            b.log(MyLogger.Level.INFO, "b2");
        });
        // The interleaved order shows both loggers append to one file in call order.
        assertEquals(List.of("[ INFO   ] job4a a1", "[ INFO   ] job4b b1", "[ INFO   ] job4a a2", "[ INFO   ] job4b b2"),
                fileLines("job4"));
    }

    @Test
    public void logsToConsoleWithoutLogFolder() {
        // listFiles returns null when the folder is absent, hence the empty-array fallback.
        final File[] files = new File("log").listFiles();
        for (final File file : files == null ? new File[0] : files)
            file.delete();
        // The folder must be empty for delete to succeed, which is why its files go first.
        new File("log").delete();
        assertFalse(new File("log").exists());
        final PrintStream err = System.err;
        final ByteArrayOutputStream errors = new ByteArrayOutputStream();
        System.setErr(new PrintStream(errors, true));
        try {
            assertEquals(List.of(MyLogger.Level.FINE.getTag() + " job5 still here"),
                    console(() -> MyLogger.getLogger("job5").log(MyLogger.Level.FINE, "still here")));
        } finally {
            System.setErr(err);
        }
        // Writing the file fails without the folder; that failure is reported on System.err, while
        // console output still matches.
        assertTrue(errors.toString().contains("IOException"));
    }
}
