/*
 * Builds one Room database over news entities, converting dates through DateConverter, and hands
 * it out through getInstance; callers then reach the stored rows with newsDao.
 */
package com.evtanix.news.database;

import android.content.Context;

import androidx.annotation.VisibleForTesting;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;

import com.evtanix.news.database.dao.NewsDao;

import unnamed.DateConverter;
import unnamed.NewsEntity;

/**
 * Raising the version without a migration clears the stored news, because the builder falls back
 * to destructive migration.
 */
@Database(entities = {NewsEntity.class}, version = 1)
@TypeConverters({DateConverter.class})
public abstract class NewsDatabase extends RoomDatabase {

    // Lazy singleton; getInstance is synchronized so only one database is ever built.
    public static NewsDatabase sInstance;

    @VisibleForTesting
    public static final String DATABASE_NAME = "hx_news_db";

    public abstract NewsDao newsDao();

    public static synchronized NewsDatabase getInstance(Context context) {
        // The context is used only on the first call; later calls return the built instance and
        // ignore it.
        if (sInstance == null) {
            sInstance = Room.databaseBuilder(context,
                    NewsDatabase.class, DATABASE_NAME)
                    .fallbackToDestructiveMigration()
                    .build();
        }
        return sInstance;

    }
}
