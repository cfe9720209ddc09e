/*
 * Sends debug logging through a fixed tag built from the class name, passing only Throwable values
 * on to the Throwable overload; a helper renders a stack trace as a string.
 */
package comm.cchong.G7Annotation.Utils;

import java.io.PrintWriter;
import java.io.StringWriter;

public class LogUtils {

    private static final String TAG = LogUtils.class.getSimpleName();

    public static void debug(Object log) {
        debug(TAG, log);
    }

    private static void debug(final String tag, final Object log) {
        if (log != null) {
            if (log instanceof Throwable) {
                debug(tag, (Throwable) log);

            }
        }
    }

    private static void debug(final String tag, final Throwable log) {

    }

    private static String getExceptionStackTraceMessage(Throwable log) {
        // print exception stack trace message.
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        // The trace is written into a StringWriter so it comes back as text rather than going to
        // standard error.
        log.printStackTrace(pw);
        return sw.toString();
    }
}
