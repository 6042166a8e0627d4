/*
 * Wraps one private SharedPreferences file with typed getters and setters. Each one reads or
 * writes a single key and has its own default for when the key is unset. Writes go through apply,
 * so they are saved in the background and later reads in the same process see them at once.
 * notifyDataChanged sends the same URI notification that NewsProvider sends after each change.
 */
package config;

import android.content.Context;
import android.content.SharedPreferences;

import com.sybelix.database.DatabaseContract;

/**
 * The app's stored settings and flags, kept in one SharedPreferences file.
 */
public final class AppConfig {
    private static final String PREFS = "app_config";

    private AppConfig() {
    }

    private static SharedPreferences prefs(Context context) {
        // Each call looks the file up by name again, and the framework returns the same
        // SharedPreferences object for the same name.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void put(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).apply();
    }

    public static boolean isShowAllEnabled(Context context) {
        return prefs(context).getBoolean("show_all", false);
    }

    /**
     * MainActivity reads the count once in each onCreate, so the read also counts that launch.
     */
    public static int getLaunchCount(Context context) {
        // Read, add one, store: the first call on a fresh install returns 1 and the next returns
        // 2. Two calls in one launch count that launch twice.
        int count = prefs(context).getInt("launch_count", 0) + 1;
        prefs(context).edit().putInt("launch_count", count).apply();
        return count;
    }

    public static boolean isRated(Context context) {
        return prefs(context).getBoolean("rated", false);
    }

    public static void setRated(Context context) {
        put(context, "rated", true);
    }

    public static boolean isRateDialogShown(Context context) {
        return prefs(context).getBoolean("rate_dialog_shown", false);
    }

    public static void setRateDialogShown(Context context) {
        put(context, "rate_dialog_shown", true);
    }

    public static boolean isNotificationsEnabled(Context context) {
        // Notifications and link loading default to on, and the other flags default to off.
        return prefs(context).getBoolean("notifications_enabled", true);
    }

    public static void setNotificationsEnabled(Context context, boolean enabled) {
        put(context, "notifications_enabled", enabled);
    }

    public static boolean isNotificationPermissionAsked(Context context) {
        return prefs(context).getBoolean("notification_permission_asked", false);
    }

    public static void setNotificationPermissionAsked(Context context) {
        put(context, "notification_permission_asked", true);
    }

    /**
     * A null order, the default, means insertion order.
     */
    public static String getSortOrder(Context context) {
        return prefs(context).getString("sort_order", null);
    }

    public static void setSortOrder(Context context, String sortOrder) {
        // Passing null removes the stored order, so getSortOrder falls back to null.
        prefs(context).edit().putString("sort_order", sortOrder).apply();
    }

    public static boolean isLoadLinksEnabled(Context context) {
        return prefs(context).getBoolean("load_links_enabled", true);
    }

    public static void setLoadLinksEnabled(Context context, boolean enabled) {
        put(context, "load_links_enabled", enabled);
    }

    /**
     * Tells the observers of the sites, such as the list's loader, that the sites changed.
     */
    public static void notifyDataChanged(Context context) {
        // Leaves the stored flags untouched and only makes the observers reload.
        context.getContentResolver().notifyChange(DatabaseContract.News.NEWS_URI, null);
    }
}
