/*
 * Runs the main screen: a toolbar with a left navigation drawer, a bottom navigation bar and a
 * fragment container that shows a SiteListFragment for one category or for all sites. Drawer,
 * bottom-bar, sort and search actions reach the visible fragment through refreshFragmentList and
 * filterFragmentList. Sort order and new sites go through AppConfig and the news content provider,
 * and its URI is notified so observers reload. onCreate builds the views and the banner ad, adds
 * the first fragment only on a fresh start, and may show a one-time rating prompt and a
 * notification-permission request. The banner is hidden while the drawer is opened from the
 * toolbar and shown again when the drawer closes through back or an item choice.
 */
package com.sybelix.activities;

import android.Manifest;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Patterns;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.CookieManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sybelix.R;
import com.sybelix.database.DatabaseContract;
import config.AppConfig;
import app.news2.SiteListFragment;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener, SearchView.OnQueryTextListener {

    /**
     * Kept so onBackPressed can re-check the first drawer item after default back handling; that
     * code checks it for null.
     */
    private NavigationView navigationView;
    /**
     * Shared by the drawer handlers, which hide the banner while the drawer is open and show it
     * again when it closes.
     */
    private AdView adView;

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * the Activity Result API requires. The callback ignores the outcome and only records that the
     * user has been asked.
     */
    private final ActivityResultLauncher<String> notificationPermissionLauncher =
            registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                    isGranted -> onNotificationPermissionResult(isGranted));

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13, so older versions and an
     * already granted permission return at once. When the system says a rationale is due, the
     * app's own dialog is shown first and its positive button launches the system prompt;
     * otherwise the prompt is launched directly.
     */
    private void requestNotificationPermission() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) return;
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.POST_NOTIFICATIONS)
                == PackageManager.PERMISSION_GRANTED) return;

        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                Manifest.permission.POST_NOTIFICATIONS)) {
            showNotificationPermissionRationale();
        } else {
            notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
        }
    }

    /**
     * The grant result is not used; marking the permission as asked is what stops onCreate from
     * requesting it on later launches.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        AppConfig.setNotificationPermissionAsked(MainActivity.this);
    }

    private void showNotificationPermissionRationale() {
        // Marked as asked before the dialog appears, so tapping "no" also stops future prompts.
        AppConfig.setNotificationPermissionAsked(MainActivity.this);
        Dialog rationaleDialog = new AlertDialog.Builder(this)
                .setTitle(getString(R.string.notification_permission_title))
                .setMessage(getString(R.string.notification_permission_message))
                .setPositiveButton(android.R.string.yes, (dialog, which) -> requestPermissionFromDialog(dialog, which))
                .setNegativeButton(android.R.string.no, (dialog, which) -> dismissDialog(dialog, which))
                .create();
        rationaleDialog.show();
    }

    private void requestPermissionFromDialog(DialogInterface dialog, int which) {
        notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    private static void dismissDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Replaces without adding to the back stack, so back does not step through earlier tabs.
     */
    private void showFragment(Fragment fragment) {
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_container, fragment)
                .commit();
    }

    /**
     * Takes values such as "name" or "name desc", or null for the order in which sites were added.
     * It stores the order, notifies the news URI, then refreshes the visible list directly.
     */
    private void setSortOrder(String sortOrder) {
        AppConfig.setSortOrder(MainActivity.this, sortOrder);
        getContentResolver().notifyChange(DatabaseContract.News.NEWS_URI, null);
        refreshFragmentList();
    }

    /**
     * Sends a plain-text share holding the app's store link through the system chooser.
     */
    private void shareApp() {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
        String shareBody = "https://play.google.com/store/apps/details?id=com.diariosparaguay";
        sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
        startActivity(Intent.createChooser(sharingIntent, getString(R.string.menu_app_share_title)));
    }

    /**
     * The banner stays hidden until onNavigationItemSelected or onBackPressed makes it visible
     * again.
     */
    private void openDrawerAndHideAd(DrawerLayout drawer, View view) {
        drawer.openDrawer(GravityCompat.START);
        adView.setVisibility(View.GONE);
    }

    /**
     * Tabs map to category numbers 1 to 4 or to the all-sites list. Returning false for any other
     * id tells the bar not to select that item.
     */
    private boolean onBottomNavigationItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();

        if (id == R.id.action_news) {
            showFragment(SiteListFragment.newInstance(1));
            return true;
        } else if (id == R.id.action_miscellaneous) {
            showFragment(SiteListFragment.newInstance(2));
            return true;
        } else if (id == R.id.action_opinion) {
            showFragment(SiteListFragment.newInstance(3));
            return true;
        } else if (id == R.id.action_interactive) {
            showFragment(SiteListFragment.newInstance(4));
            return true;
        } else if (id == R.id.action_all) {
            showFragment(SiteListFragment.newInstanceAll());
            return true;
        }

        return false;
    }

    /**
     * setRated runs only after startActivity succeeds, so without a store app the user is not
     * marked as rated. The dialog is already flagged as shown, so it does not come back.
     */
    private void openMarketRating(DialogInterface dialog, int which) {
        try {
            Uri uri = Uri.parse("market://details?id=com.diariosparaguay");
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
            startActivity(goToMarket);
            AppConfig.setRated(MainActivity.this);
        } catch (ActivityNotFoundException e) {
            // Silently ignore if Play Store is not installed
        }
    }

    private static void ignoreRatingDialog(DialogInterface dialog, int which) {
        // no-op
    }

    private void addSiteFromDialog(EditText siteName, EditText urlEdt,
                                   Spinner categorySpinner, Dialog dialog, View v) {
        String name = siteName.getText().toString();

        if (name.length() == 0) {
            Toast.makeText(MainActivity.this, getString(R.string.addsite_empty_name), Toast.LENGTH_SHORT).show();
            return;
        }

        String url = urlEdt.getText().toString();

        if (url.length() == 0) {
            Toast.makeText(MainActivity.this, getString(R.string.addsite_empty_url), Toast.LENGTH_SHORT).show();
            return;
        }

        // Trimming happens only when the prefix is added; input already starting with "http" is
        // kept as typed.
        if (!url.startsWith("http")) {
            url = String.format("http://%s", url.trim());
        }

        if (!Patterns.WEB_URL.matcher(url).matches()) {
            Toast.makeText(MainActivity.this, getString(R.string.addsite_empty_url), Toast.LENGTH_SHORT).show();
            return;
        }

        ContentValues row = new ContentValues();
        row.put("name", name);
        row.put("favorite", 1);
        row.put("url", url);
        // The spinner is zero-based, so the first entry is stored as category 1.
        row.put("categories", categorySpinner.getSelectedItemPosition() + 1);

        // Inserting through the content resolver lets the provider notify observers; the explicit
        // refresh updates the visible list as well.
        getContentResolver().insert(DatabaseContract.News.NEWS_URI, row);

        refreshFragmentList();

        Toast.makeText(MainActivity.this, getString(R.string.addsite_added), Toast.LENGTH_SHORT).show();

        dialog.dismiss();
    }

    /**
     * Any id is consumed, so an unknown one returns true with no change.
     */
    private boolean onSortMenuItemSelected(MenuItem menuItem) {
        int order = menuItem.getItemId();

        if (order == R.id.sort_name_asc) {
            setSortOrder("name");
        } else if (order == R.id.sort_name_desc) {
            setSortOrder("name desc");
        } else if (order == R.id.sort_added) {
            setSortOrder(null);
        }

        return true;
    }

    /**
     * Does nothing when the container holds no SiteListFragment.
     */
    public void refreshFragmentList() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof SiteListFragment) {
            ((SiteListFragment)fragment).refreshList();
        }
    }

    public void filterFragmentList(String newText) {
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fragment_container);

        if (fragment instanceof SiteListFragment) {
            ((SiteListFragment)fragment).filter(newText);
        }
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Shown first because every path below closes the drawer.
        adView.setVisibility(View.VISIBLE);

        // Choosing the current item just closes the drawer; returning false leaves the checked
        // state unchanged.
        if (item.isChecked()) {
            ((DrawerLayout) findViewById(R.id.drawer_layout)).closeDrawer(GravityCompat.START);
            return false;
        }

        int id = item.getItemId();

        // Pops any back-stack entry before replacing the fragment. Share and settings leave the
        // fragment alone, but still return true, so the item is shown as checked.
        getSupportFragmentManager().popBackStack();

        if (id == R.id.drawer_news) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SiteListFragment.newInstance(1)).commit();
        } else if (id == R.id.drawer_all) {
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, SiteListFragment.newInstanceAll()).commit();
        } else if (id == R.id.drawer_share) {
            shareApp();
        } else if (id == R.id.drawer_settings) {
            Intent startSettingsActivity = new Intent(this, SettingsActivity.class);
            startActivity(startSettingsActivity);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Back first closes an open drawer and restores the banner. Otherwise the default handling
     * runs and the first drawer item is checked again.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
            adView.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();

            if (navigationView != null) {
                navigationView.getMenu().getItem(0).setChecked(true);
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Locks to portrait unless the landscape_enabled resource is true.
        if (!getResources().getBoolean(R.bool.landscape_enabled)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        setContentView(R.layout.activity_navigation_drawer);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);

        drawer.addDrawerListener(toggle);
        // With the default indicator off and a custom icon set, a toolbar navigation tap goes to
        // the click listener below, which opens the drawer and hides the banner.
        toggle.setDrawerIndicatorEnabled(false);
        toggle.setHomeAsUpIndicator(R.drawable.ic_menu_white_24dp);

        adView = findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setSoundEffectsEnabled(false);

        toggle.setToolbarNavigationClickListener(view -> openDrawerAndHideAd(drawer, view));
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        navigationView.getMenu().getItem(0).setChecked(true);

        BottomNavigationView bottomNavigationView = findViewById(R.id.btm_navigation);

        bottomNavigationView.setOnNavigationItemSelectedListener(item -> onBottomNavigationItemSelected(item));

        // The saved "show all" setting picks the first tab. The fragment is added only when
        // savedInstanceState is null, because after recreation the fragment manager restores the
        // existing one.
        if (AppConfig.isShowAllEnabled(this)) {
            bottomNavigationView.setSelectedItemId(R.id.action_all);

            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, SiteListFragment.newInstanceAll())
                        .commit();
            }
        } else {
            bottomNavigationView.setSelectedItemId(R.id.action_news);

            if (savedInstanceState == null) {
                getSupportFragmentManager()
                        .beginTransaction()
                        .replace(R.id.fragment_container, SiteListFragment.newInstance(1))
                        .commit();
            }
        }

        // Show the rating dialog
        if (AppConfig.getLaunchCount(this) > 3 &&
                !AppConfig.isRated(this) && !AppConfig.isRateDialogShown(this)) {
            // Flagged before showing, so the dialog appears at most once whatever the user picks.
            AppConfig.setRateDialogShown(this);

            new AlertDialog.Builder(this)
                    .setTitle(getString(R.string.rate_dailog_title))
                    .setMessage(getString(R.string.rate_dialog_message))
                    .setPositiveButton(android.R.string.yes, (dialog, which) -> openMarketRating(dialog, which))
                    .setNegativeButton(android.R.string.no, (dialog, which) -> ignoreRatingDialog(dialog, which))
                    .show();
        }

        // Subscribe to the app's Firebase topic
        if (AppConfig.isNotificationsEnabled(this)) {
            // The subscription is repeated on each creation while notifications are enabled;
            // SettingsActivity unsubscribes when they are turned off.
            FirebaseMessaging.getInstance().subscribeToTopic("com.diariosparaguay");
        }

        // Clears all WebView cookies each time the activity is created; the null callback means no
        // completion is awaited.
        CookieManager.getInstance().removeAllCookies(null);

        if (!AppConfig.isNotificationPermissionAsked(this)) {
            requestNotificationPermission();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);

        // Setting up search stuff.
        MenuItem searchViewMenuItem = menu.findItem(R.id.action_search);

        SearchView searchView = (SearchView) searchViewMenuItem.getActionView();

        // Only when the action view exists is the search box wired to this activity and expanded
        // at once with setIconified(false).
        if (searchView != null) {
            searchView.setQueryHint("");
            searchView.setOnQueryTextListener(this);
            searchView.setIconified(false);
        }

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.action_add) {
            // Builds a new dialog on each tap; addSiteFromDialog dismisses it only after a site is
            // inserted.
            final Dialog dialog = new Dialog(this);

            dialog.setContentView(R.layout.add_site_dialog);
            dialog.setTitle(getString(R.string.add_site_title));

            Spinner categorySpinner = dialog.findViewById(R.id.siteCategories);
            ArrayAdapter<CharSequence> spinnerArrayAdapter = ArrayAdapter.createFromResource(
                    this, R.array.site_array, android.R.layout.simple_spinner_dropdown_item);
            categorySpinner.setAdapter(spinnerArrayAdapter);

            EditText siteName = dialog.findViewById(R.id.siteName);
            EditText urlEdt = dialog.findViewById(R.id.siteUrl);
            Button addButton = dialog.findViewById(R.id.addBtn);

            addButton.setOnClickListener(v -> addSiteFromDialog(siteName,
                    urlEdt, categorySpinner, dialog, v));

            dialog.show();
            return true;
        } else if (id == R.id.action_sort) {
            // The popup is anchored to the toolbar's sort action view.
            PopupMenu popup = new PopupMenu(MainActivity.this, findViewById(R.id.action_sort));

            popup.getMenuInflater().inflate(R.menu.menu_sort, popup.getMenu());
            popup.setOnMenuItemClickListener(menuItem -> onSortMenuItemSelected(menuItem));
            popup.show();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Filtering happens only on submit, after a change notification on the news URI.
     */
    @Override
    public boolean onQueryTextSubmit(String query) {
        getContentResolver().notifyChange(DatabaseContract.News.NEWS_URI, null);
        filterFragmentList(query);
        return true;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false leaves typing to the SearchView's default handling without filtering.
        return false;
    }
}
