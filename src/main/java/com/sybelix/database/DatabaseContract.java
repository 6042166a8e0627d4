package com.sybelix.database;

import android.net.Uri;

/**
 * Where the sites are stored: the news table, served by NewsProvider.
 */
public final class DatabaseContract {
    private DatabaseContract() {
    }

    public static final class News {
        /**
         * NewsProvider registers its cursors and its change notifications on this URI.
         */
        public static final Uri NEWS_URI = Uri.parse("content://com.diariosparaguay.provider/news");

        private News() {
        }
    }
}
