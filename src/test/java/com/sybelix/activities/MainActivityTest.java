/*
 * Drives MainActivity under Robolectric against the app's content provider. Site rows are inserted
 * through the content resolver, then each test checks the list the activity shows, the rows it
 * stores, and the activities, dialogs, toasts and menus it opens. Helpers lay out the RecyclerView
 * at a fixed size so rows get bound. They read row 0 as the section header and rows from 1 on as
 * site names, and they pump the main looper until the loader's results arrive. Stored rows and
 * AppConfig values are read back directly to confirm what a user action persisted.
 */
package com.sybelix.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.loader.content.CursorLoader;
import androidx.recyclerview.widget.RecyclerView;

import com.diariosparaguay.R;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sybelix.database.DatabaseContract;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.news2.SiteListFragment;
import config.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Each site's url is built from its lowercased name, which gives Abc the address that
     * tappingASiteOpensItInTheWebView later expects the web view to load.
     */
    private void insert(String name, int favorite, int category, String image) {
        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("url", "https://" + name.toLowerCase() + ".example");
        row.put("favorite", favorite);
        row.put("categories", category);
        row.put("image", image);
        context.getContentResolver().insert(DatabaseContract.News.NEWS_URI, row);
    }

    /**
     * Returns the first matching row's column as text, so integer columns come back as "0" or "1".
     * It returns null when no row has that name; the cursor is closed by try-with-resources.
     */
    private String stored(String column, String name) {
        try (Cursor c = context.getContentResolver().query(DatabaseContract.News.NEWS_URI,
                new String[]{column}, "name = ?", new String[]{name}, null)) {
            return c.moveToFirst() ? c.getString(0) : null;
        }
    }

    /** Runs the main looper, and the loader's background loads, until done or five seconds. */
    private static void waitFor(BooleanSupplier done) {
        // Each pass advances the main looper by 50 ms of its clock and sleeps 5 ms of real time so
        // background loader threads can finish. After 100 passes it returns without failing,
        // leaving the caller's asserts to report the actual state.
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static MainActivity launch() {
        // setup() runs create, start and resume and makes the window visible; the idle then runs
        // the tasks those steps posted.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static RecyclerView list(MainActivity activity) {
        RecyclerView list = activity.findViewById(R.id.news_recycler_view);
        // The list is measured and laid out at 1080 by 4000 pixels, tall enough for the few rows
        // these tests insert, so its rows get view holders; without a layout,
        // findViewHolderForAdapterPosition has nothing to return.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        return list;
    }

    private static View row(MainActivity activity, int position) {
        // Position 0 is the section header, and site rows start at 1.
        return list(activity).findViewHolderForAdapterPosition(position).itemView;
    }

    private static List<String> shown(MainActivity activity) {
        List<String> names = new ArrayList<>();
        // Starts at 1 to skip the header, so a list holding only the header yields an empty list
        // of names.
        for (int i = 1; i < list(activity).getAdapter().getItemCount(); i++) {
            names.add(((TextView) row(activity, i).findViewById(R.id.cursorItemText)).getText().toString());
        }
        return names;
    }

    private static void assertShown(MainActivity activity, String header, String... names) {
        List<String> expected = Arrays.asList(names);
        // Waits first because the loader delivers its cursor asynchronously; if the wait runs out,
        // the asserts after it show the names actually listed.
        waitFor(() -> expected.equals(shown(activity)));
        assertEquals(expected, shown(activity));
        assertEquals(header, ((TextView) row(activity, 0).findViewById(R.id.title_text)).getText().toString());
    }

    private static SiteListFragment fragment(MainActivity activity) {
        // The fragment is looked up on each call because switching sections puts a new fragment in
        // the container.
        return (SiteListFragment) activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void launchShowsCategoryOneAndSubscribesTheTopic() {
        insert("Abc", 0, 1, null);
        // Other is in category 2 and must not appear in the category-1 list shown at launch.
        insert("Other", 0, 2, null);
        MainActivity activity = launch();

        assertNotNull(activity.findViewById(R.id.toolbar));
        assertNotNull(activity.findViewById(R.id.adView));
        assertEquals(R.id.action_news, ((BottomNavigationView) activity.findViewById(R.id.btm_navigation)).getSelectedItemId());
        assertShown(activity, "News", "Abc");
        // Launching subscribes the app's package-named topic and asks for the notification
        // permission.
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("com.diariosparaguay"));
        assertEquals(Manifest.permission.POST_NOTIFICATIONS,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }

    @Test
    public void showAllPreferenceStartsOnTheFavourites() {
        insert("Liked", 1, 2, null);
        insert("Plain", 0, 1, null);
        // commit() writes synchronously, so the flag is in place before onCreate reads it.
        context.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("show_all", true).commit();
        MainActivity activity = launch();

        assertEquals(R.id.action_all, ((BottomNavigationView) activity.findViewById(R.id.btm_navigation)).getSelectedItemId());
        // Only the favourite shows; Plain is in category 1 but is not a favourite.
        assertShown(activity, "All", "Liked");
    }

    @Test
    public void fourthLaunchAsksOnceForARating() {
        // Launch counts kept in preferences persist across these launches within the test, so
        // three launches pass without the dialog and the fourth reaches it.
        for (int i = 0; i < 3; i++) {
            launch();
        }
        assertFalse(AppConfig.isRateDialogShown(context));
        launch();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(context.getString(R.string.rate_dialog_message),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // The shown flag is stored so that later launches do not ask again.
        assertTrue(AppConfig.isRateDialogShown(context));
    }

    @Test
    public void bottomBarAndDrawerSwitchTheList() {
        insert("Column", 0, 3, null);
        insert("Liked", 1, 2, null);
        MainActivity activity = launch();
        BottomNavigationView bar = activity.findViewById(R.id.btm_navigation);

        bar.setSelectedItemId(R.id.action_opinion);
        // Opinion lists category 3 and Miscellaneous lists category 2; Interactive matches no
        // inserted site, so only its header shows.
        assertShown(activity, "Opinion", "Column");
        bar.setSelectedItemId(R.id.action_miscellaneous);
        assertShown(activity, "Miscellaneous", "Liked");
        bar.setSelectedItemId(R.id.action_interactive);
        assertShown(activity, "Interactive");

        NavigationView drawer = activity.findViewById(R.id.nav_view);
        // Drawer items are passed to onNavigationItemSelected directly, and All shows favourites
        // only.
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_all));
        assertShown(activity, "All", "Liked");

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_share));
        // Share starts a chooser wrapping the send intent, whose text is the app's store page
        // address.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://play.google.com/store/apps/details?id=com.diariosparaguay",
                share.getStringExtra(Intent.EXTRA_TEXT));

        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.drawer_settings));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    private static Dialog openAddDialog(MainActivity activity, String name, String url) {
        // Clicking the add item opens a dialog, and the latest dialog is taken to be that one.
        shadowOf(activity).clickMenuItem(R.id.action_add);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.siteName)).setText(name);
        ((EditText) dialog.findViewById(R.id.siteUrl)).setText(url);
        return dialog;
    }

    @Test
    public void addStoresTheSiteAndRefreshesTheList() {
        MainActivity activity = launch();
        Dialog dialog = openAddDialog(activity, "Abc", "abc.example.com");
        dialog.findViewById(R.id.addBtn).performClick();

        assertEquals(context.getString(R.string.addsite_added), ShadowToast.getTextOfLatestToast());
        assertFalse(dialog.isShowing());
        assertEquals("http://abc.example.com", stored("url", "Abc"));
        assertEquals("1", stored("favorite", "Abc"));
        assertEquals("1", stored("categories", "Abc"));
        // The list reloads after the insert, so the new site appears under News.
        assertShown(activity, "News", "Abc");
    }

    @Test
    public void addRejectsAnEmptyNameAnEmptyUrlAndANonWebAddress() {
        MainActivity activity = launch();
        // Text that is not a web address gets the same message as an empty url.
        String[][] cases = {
                {"", "abc.example.com", context.getString(R.string.addsite_empty_name)},
                {"Abc", "", context.getString(R.string.addsite_empty_url)},
                {"Abc", "not a web address", context.getString(R.string.addsite_empty_url)},
        };
        // Each rejected entry leaves the dialog open with a toast; the dialog is dismissed by hand
        // so the next openAddDialog finds a fresh one.
        for (String[] entry : cases) {
            Dialog dialog = openAddDialog(activity, entry[0], entry[1]);
            dialog.findViewById(R.id.addBtn).performClick();
            assertEquals(entry[2], ShadowToast.getTextOfLatestToast());
            assertTrue(dialog.isShowing());
            dialog.dismiss();
        }
        // None of the rejected entries may have been stored.
        assertEquals(null, stored("name", "Abc"));
    }

    private static void chooseSort(MainActivity activity, int position) {
        shadowOf(activity).clickMenuItem(R.id.action_sort);
        // The sort item opens a popup list whose content view is either the ListView itself or a
        // container whose first child is the ListView.
        ViewGroup content = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        ListView items = content instanceof ListView ? (ListView) content : (ListView) content.getChildAt(0);
        // Clicking by position with a null view is enough to reach the list's item listener, which
        // gets the position and id.
        items.performItemClick(null, position, position);
    }

    @Test
    public void sortStoresTheOrderAndReloads() {
        insert("Beta", 0, 1, null);
        insert("Alpha", 1, 1, null);
        insert("Gamma", 0, 1, null);
        MainActivity activity = launch();
        // With no sort order stored, the rows come in insertion order: Beta, Alpha, Gamma.
        assertShown(activity, "News", "Beta", "Alpha", "Gamma");

        // Position 0 stores "name" and sorts by name ascending, position 1 gives the reverse, and
        // position 2 clears the stored order, which brings back insertion order.
        chooseSort(activity, 0);
        assertEquals("name", AppConfig.getSortOrder(context));
        assertShown(activity, "News", "Alpha", "Beta", "Gamma");
        chooseSort(activity, 1);
        assertShown(activity, "News", "Gamma", "Beta", "Alpha");
        chooseSort(activity, 2);
        assertEquals(null, AppConfig.getSortOrder(context));
        assertShown(activity, "News", "Beta", "Alpha", "Gamma");
    }

    @Test
    public void searchFiltersByNameAndSaysWhenNothingMatches() {
        insert("Alpha", 0, 1, null);
        insert("Beta", 0, 1, null);
        MainActivity activity = launch();
        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();

        // Submitting the query filters by substring of the name, so "lph" matches only Alpha.
        search.setQuery("lph", true);
        assertShown(activity, "News", "Alpha");
        search.setQuery("zzz", true);
        // With no match only the header remains, and the empty view shows the empty-search
        // message.
        assertShown(activity, "News");
        TextView empty = activity.findViewById(R.id.empty_view);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(context.getString(R.string.empty_search_view), empty.getText().toString());
    }

    @Test
    public void whereClauseFollowsCategoryFavouritesAndSearch() {
        MainActivity activity = launch();
        SiteListFragment category = fragment(activity);
        // The apostrophe is dropped from the query, so it's becomes %its% inside the quoted LIKE
        // pattern.
        category.filter("it's");
        assertEquals("categories = 1 AND name LIKE '%its%'",
                ((CursorLoader) category.onCreateLoader(1, null)).getSelection());

        ((BottomNavigationView) activity.findViewById(R.id.btm_navigation)).setSelectedItemId(R.id.action_all);
        // Idling commits the fragment switch before the new fragment is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        SiteListFragment favourites = fragment(activity);
        // The favourites selection has no category term, and a filter is appended to it with AND.
        assertEquals("favorite =  1", ((CursorLoader) favourites.onCreateLoader(1, null)).getSelection());
        favourites.filter("a");
        assertEquals("favorite =  1 AND name LIKE '%a%'",
                ((CursorLoader) favourites.onCreateLoader(1, null)).getSelection());
    }

    @Test
    public void tappingTheThumbnailFlipsTheFavourite() {
        insert("Abc", 0, 1, null);
        MainActivity activity = launch();
        assertShown(activity, "News", "Abc");
        ImageView thumbnail = row(activity, 1).findViewById(R.id.thumbnailView);
        // A site that is not a favourite shows the default thumbnail.
        assertEquals(R.drawable.default_news_thumbnail, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        thumbnail.performClick();
        // Waits for both the stored flag and the rebound row, whose thumbnail then shows the
        // launcher image.
        waitFor(() -> "1".equals(stored("favorite", "Abc")) && shadowOf(((ImageView) row(activity, 1)
                .findViewById(R.id.thumbnailView)).getDrawable()).getCreatedFromResId() == R.drawable.diarios_paraguay_launcher);
        assertEquals("1", stored("favorite", "Abc"));
        // The view is fetched again because the row is rebound after the reload and may use
        // another view.
        thumbnail = row(activity, 1).findViewById(R.id.thumbnailView);
        assertEquals(R.drawable.diarios_paraguay_launcher, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());

        // A second tap flips the flag back to 0.
        thumbnail.performClick();
        waitFor(() -> "0".equals(stored("favorite", "Abc")));
        assertEquals("0", stored("favorite", "Abc"));
    }

    @Test
    public void contextMenuDeleteRemovesThatSite() {
        insert("Other", 0, 2, null);
        insert("Abc", 0, 1, null);
        insert("Def", 0, 1, null);
        MainActivity activity = launch();
        // Other, in category 2, is absent, so Def is at position 2.
        assertShown(activity, "News", "Abc", "Def");

        // The pop-up button on Def's row is clicked first, so the delete item sent through the
        // context-menu feature afterwards removes Def and not Abc.
        row(activity, 2).findViewById(R.id.menu_pop_up).performClick();
        activity.onMenuItemSelected(Window.FEATURE_CONTEXT_MENU, new RoboMenuItem(R.id.news_delete_news));
        assertShown(activity, "News", "Abc");
        assertEquals(null, stored("name", "Def"));
    }

    @Test
    public void tappingASiteOpensItInTheWebView() {
        insert("Abc", 0, 1, null);
        MainActivity activity = launch();
        assertShown(activity, "News", "Abc");
        row(activity, 1).performClick();
        // Tapping a row starts WebActivity, and that same intent is then used to build it.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), intent.getComponent().getClassName());

        WebActivity web = Robolectric.buildActivity(WebActivity.class, intent).setup().get();
        assertEquals("Abc", web.getTitle().toString());
        WebView webView = web.findViewById(R.id.webView);
        assertEquals("https://abc.example", shadowOf(webView).getLastLoadedUrl());

        // With links allowed, the client returns false and lets the web view load the link itself.
        assertFalse(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://abc.example/a"));
        // The setting is read when a link is followed, so changing it needs no restart; the link
        // then goes out as an ACTION_VIEW intent instead.
        AppConfig.setLoadLinksEnabled(context, false);
        assertTrue(shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, "https://abc.example/b"));
        Intent browser = shadowOf(web).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://abc.example/b", browser.getDataString());
    }

    @Test
    public void siteImageShowsAsABadgeAndAnUnknownOneIsRemoved() {
        // Pictured names an existing drawable, while Broken names none.
        insert("Pictured", 0, 1, "default_news_thumbnail");
        insert("Broken", 0, 1, "no_such_drawable");
        MainActivity activity = launch();

        // Waits for three items, the header plus both sites, and then checks that the row naming
        // an unknown image was deleted from the table.
        waitFor(() -> list(activity).getAdapter().getItemCount() == 3);
        assertEquals(null, stored("name", "Broken"));
        ImageView badge = row(activity, 1).findViewById(R.id.badgeView);
        assertEquals(View.VISIBLE, badge.getVisibility());
        assertEquals(R.drawable.default_news_thumbnail, shadowOf(badge.getDrawable()).getCreatedFromResId());
        // A row with an image shows it as a badge and hides its name text.
        assertEquals(View.GONE, row(activity, 1).findViewById(R.id.cursorItemText).getVisibility());
    }
}
