/*
 * Shows news sites from the content provider in a grid, with a title header as the first cell. The
 * fragment uses one loader, id 1. It is restarted on resume, on search, on refresh and after
 * favorite or delete changes. onCreateLoader builds the filter from the favorites flag, the
 * category and the search text, and populateNews turns the returned cursor into the adapter's
 * list. populateNews relies on the adapter and empty view created in onCreateView, and loading
 * starts in onResume, after the view exists. Clicks toggle favorites in a background task, and a
 * context menu deletes the selected site.
 */
package app.news2;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import model.NewsItem;
import app.news.NewsListAdapter;
import app.tasks.SetFavoriteTask;
import config.AppConfig;
import app.util.GridSpacingItemDecoration;
import com.diariosparaguay.R;
import com.sybelix.database.DatabaseContract;

public class SiteListFragment extends Fragment implements LoaderManager.LoaderCallbacks, NewsListAdapter.NewsItemClickListener {

    /**
     * Column order matters because populateNews reads by index: 0 name, 1 url, 2 favorite, 3 _id,
     * 4 image.
     */
    private static final String[] projection = {
            "news.name",
            "news.url",
            "news.favorite",
            "news._id",
            "news.image"
    };

    /**
     * Set from the "only_favorites" argument; it adds a favorite = 1 filter unless a category
     * above zero replaces it.
     */
    private boolean onlyFavorites;
    /**
     * Read from the arguments and -1 when absent; values above zero filter the query by category
     * and, for 1 to 4, pick the header title.
     */
    private int category;
    private TextView emptyView;

    private NewsListAdapter adapter;
    /**
     * Kept between loads; onCreateLoader strips single quotes from it in place, so the stored text
     * changes after a query.
     */
    private String searchText = "";
    /**
     * Always the first element of the list given to the adapter; set in onCreateView from the
     * category.
     */
    private String headerTitle = "";

    /**
     * Both reload helpers restart the same loader, so an add or a delete simply rebuilds the whole
     * list from a fresh query.
     */
    private void reloadNewsAfterAdd() {
        getLoaderManager().restartLoader(1, null, this);
    }

    private void reloadNewsAfterDelete() {
        getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Marks the fragment to show only favorites; no category is stored, so onCreate leaves
     * category at -1.
     */
    public static SiteListFragment newInstanceAll() {
        SiteListFragment newsListFragment = new SiteListFragment();
        Bundle args = new Bundle();
        args.putBoolean("only_favorites", true);
        newsListFragment.setArguments(args);

        return newsListFragment;
    }

    /**
     * The category travels in the arguments Bundle, which survives fragment recreation; onCreate
     * reads it back.
     */
    public static SiteListFragment newInstance(int category) {
        SiteListFragment newsListFragment = new SiteListFragment();
        Bundle args = new Bundle();
        args.putInt("category", category);
        newsListFragment.setArguments(args);

        return newsListFragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarting rather than initializing forces a fresh query each time the fragment returns
        // to the foreground.
        getLoaderManager().restartLoader(1, null, this);
    }

    public void populateNews(Loader loader, Cursor cursor) {
        // Only the news loader is handled; a null or already closed cursor leaves the current list
        // unchanged.
        if (loader.getId() != 1) {
            return;
        }
        if (cursor != null) {
            if (cursor.isClosed()) {
                return;
            }
        } else {
            return;
        }

        List<Object> newsRow = new ArrayList<>();
        // Index 0 holds the header, which the grid's span lookup stretches across all columns;
        // site items start at index 1.
        newsRow.add(0, this.headerTitle);
        NewsItem item;

        // On an empty cursor moveToFirst leaves it after the last row, so the loop body never
        // runs.
        cursor.moveToFirst();
        while (!cursor.isAfterLast()) {
            item = new NewsItem();
            item.setFavorite(cursor.getInt(2));
            item.setId(cursor.getInt(3));
            item.setImage(cursor.getString(4));
            item.setName(cursor.getString(0));
            item.setUrl(cursor.getString(1));
            newsRow.add(item);
            cursor.moveToNext();
        }

        adapter.setItems(newsRow);
        // A size of 1 means only the header was added, so no rows matched; the message differs
        // when a search is active.
        if (newsRow.size() == 1) {
            emptyView.setVisibility(View.VISIBLE);
            if (!Objects.equals(searchText, "")) {
                emptyView.setText(R.string.empty_search_view);
            } else {
                emptyView.setText(R.string.empty_view_text);
            }
        } else {
            emptyView.setVisibility(View.GONE);
        }

        if (!cursor.isClosed()) {
            cursor.close();
        }
    }

    public void refreshList() {
        getLoaderManager().restartLoader(1, null, this);
    }

    /**
     * Stores the new text and requeries; an empty string drops the name filter in onCreateLoader.
     */
    public void filter(String searchText) {
        this.searchText = searchText;
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onItemClick(int position, int newsId, boolean favorite) {
        (new SetFavoriteTask(getActivity(), newsId, favorite)).execute();
        (new Handler()).postDelayed((this::reloadNewsAfterAdd), 200);
        // Runs right after the reload is posted, before that reload fires.
        AppConfig.notifyDataChanged(getActivity());
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        getActivity().getMenuInflater().inflate(R.menu.newslist_context, menu);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        Context ctx = getActivity();
        // With no attached activity there is no content resolver, so the selection is consumed
        // without any action.
        if (ctx == null) {
            return true;
        }
        if (item.getItemId() == R.id.news_delete_news) {
            // The id comes from the adapter's selection and goes into the delete's where clause;
            // other menu items fall through to the superclass.
            int newsId = adapter.getSelectedNewsId();
            ctx.getContentResolver().delete(DatabaseContract.News.NEWS_URI, "news._id = " + newsId, null);
            (new Handler()).postDelayed((this::reloadNewsAfterDelete), 200);
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        if (getArguments() != null) {
            this.onlyFavorites = getArguments().getBoolean("only_favorites", false);
        }
        this.category = getArguments().getInt("category", -1);
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        populateNews(loader, (Cursor) data);
    }

    @Override
    public void onLoaderReset(Loader loader) {
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Example: onlyFavorites true, category 2, search "ab'c" gives "categories = 2 AND name
        // LIKE '%abc%'", because the category clause replaces the favorites clause instead of
        // joining it.
        String where = onlyFavorites ? "favorite =  1" : null;

        if (this.category > 0) {
            where = "categories = " + this.category;
        }

        if (!TextUtils.isEmpty(this.searchText)) {
            // With no earlier clause, start from an empty string so the LIKE clause stands alone.
            if (where != null) {
                where += " AND ";
            } else {
                where = "";
            }
            this.searchText = this.searchText.replace("'", "");
            where += "name LIKE '%" + this.searchText + "%'";
        }

        // No selection arguments are passed; the sort order comes from AppConfig for the current
        // activity.
        return new CursorLoader(getActivity(), DatabaseContract.News.NEWS_URI, projection, where, null, AppConfig.getSortOrder(getActivity()));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.newslist_fragment, parent, false);
        RecyclerView recyclerView = view.findViewById(R.id.news_recycler_view);
        this.adapter = new NewsListAdapter(getActivity(), this, new ArrayList<>());
        this.emptyView = view.findViewById(R.id.empty_view);

        // Phones use four columns and tablets two; this value also sets the header span and the
        // spacing decoration.
        int spanCount = 4;
        if (getResources().getBoolean(R.bool.isTablet)) {
            spanCount = 2;
        }
        // The anonymous span lookup below needs an effectively final copy of spanCount.
        final int spanCountCopy = spanCount;
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), spanCount);
        // The header row spans the full width of the grid
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0) {
                    return spanCountCopy;
                }
                return 1;
            }
        });

        // Categories 1 to 4 have their own header; any other value, including the -1 default, uses
        // the all-sites header.
        switch (this.category) {
            case 1:
                this.headerTitle = getString(R.string.header_news);
                break;
            case 2:
                this.headerTitle = getString(R.string.header_miscellaneous);
                break;
            case 3:
                this.headerTitle = getString(R.string.header_opinion);
                break;
            case 4:
                this.headerTitle = getString(R.string.header_interactive);
                break;
            default:
                this.headerTitle = getString(R.string.header_all);
        }

        recyclerView.setLayoutManager(layoutManager);

        recyclerView.addItemDecoration(new GridSpacingItemDecoration(-15, spanCount));
        recyclerView.setAdapter(this.adapter);
        // Registering the list lets long presses open the menu inflated in onCreateContextMenu.
        registerForContextMenu(recyclerView);

        return view;
    }
}
