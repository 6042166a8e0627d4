/*
 * Backs every content URI with the single SQLite table news, which the nested helper creates on
 * first open. Queries pass the caller's projection, selection and sort order straight to SQLite.
 * Insert, update and delete change the table and then notify NEWS_URI, and each returned cursor is
 * registered on that same URI so it learns of those changes.
 */
package com.sybelix.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * Serves DatabaseContract.News.NEWS_URI over the SQLite table news. Every change notifies the
 * observers of NEWS_URI, so the list's loader reloads.
 */
public class NewsProvider extends ContentProvider {
    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper only records the database name and version here. The file is opened, and
        // created if needed, on the first getReadableDatabase or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = helper.getReadableDatabase()
                .query("news", projection, selection, selectionArgs, null, null, sortOrder);
        // Registering on NEWS_URI instead of the uri passed in ties every cursor to the
        // notifications that notifyChange sends.
        cursor.setNotificationUri(getContext().getContentResolver(), DatabaseContract.News.NEWS_URI);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = helper.getWritableDatabase().insert("news", null, values);
        notifyChange();
        // The returned URI ends with the new row id, so a row with id 5 gives .../news/5.
        return Uri.withAppendedPath(DatabaseContract.News.NEWS_URI, String.valueOf(id));
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().update("news", values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete("news", selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private void notifyChange() {
        getContext().getContentResolver().notifyChange(DatabaseContract.News.NEWS_URI, null);
    }

    /**
     * The table starts empty: users add their sites.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            super(context, "news.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // favorite is 0 when an insert leaves it out. _id is the column that SetFavoriteTask's
            // selection matches.
            db.execSQL("CREATE TABLE news (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, "
                    + "url TEXT, favorite INTEGER DEFAULT 0, image TEXT, categories INTEGER)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }
}
