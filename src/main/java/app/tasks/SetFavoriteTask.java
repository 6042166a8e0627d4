/*
 * Updates one row of the news table through the content resolver, off the main thread.
 */
package app.tasks;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import com.sybelix.database.DatabaseContract;

/**
 * Flips a site's favourite flag in the background: the row gets the opposite of the flag given.
 */
public class SetFavoriteTask extends AsyncTask<Void, Void, Void> {
    private final Context context;
    private final int newsId;
    private final boolean favorite;

    public SetFavoriteTask(Context context, int newsId, boolean favorite) {
        // Holding the application context keeps a running task from holding on to an activity.
        this.context = context.getApplicationContext();
        this.newsId = newsId;
        this.favorite = favorite;
    }

    @Override
    protected Void doInBackground(Void... params) {
        ContentValues values = new ContentValues();
        // The stored value is the inverse of the flag given: true stores 0 and false stores 1.
        values.put("favorite", favorite ? 0 : 1);
        context.getContentResolver().update(DatabaseContract.News.NEWS_URI, values,
                "_id = ?", new String[]{String.valueOf(newsId)});
        return null;
    }
}
