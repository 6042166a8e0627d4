package app.work;

import android.util.Log;

/**
 * Writes the work classes' messages to Android's log under prefixed tags.
 */
public class Logger {
    /**
     * The one shared instance that get returns.
     */
    private static final Logger INSTANCE = new Logger();

    /**
     * Example: the tag "Tracker" becomes "Work-Tracker".
     */
    public static String tagWithPrefix(String tag) {
        return "Work-" + tag;
    }

    public static Logger get() {
        return INSTANCE;
    }

    public void debug(String tag, String message) {
        Log.d(tag, message);
    }
}
