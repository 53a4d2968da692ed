/*
 * Declares a Room database of four entity tables and three views, and keeps one instance of it for
 * the whole process. A caller fills a Config and passes it with a Context to getInstance(Context,
 * Config). The first such call builds the database through buildDatabase while holding the class
 * lock; later calls ignore their arguments and return the stored instance. buildDatabase chooses
 * in-memory or file-backed storage, adds the caller's callbacks, uses a copying open-helper
 * factory when any copy source is set, and registers the migrations. The no-argument getInstance
 * only works after that first build.
 */
package com.evtanix.lib.database.db;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.room.Database;
import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.TypeConverters;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import com.evtanix.lib.database.db.dao.PinYinDao;
import com.evtanix.lib.database.db.dao.SearchLogDao;
import com.evtanix.lib.database.db.dao.SelfCodeDao;
import com.evtanix.lib.database.db.dao.StockCodeDao;
import com.evtanix.lib.database.migration.MigrationAdapter;
import com.evtanix.lib.database.room.SQLiteCopyOpenHelperFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateConverter;
import unnamed.PinYinEntity;
import unnamed.SearchLogEntity;
import unnamed.SearchLogModel;
import unnamed.SelfCodeEntity;
import unnamed.SelfCodeModel;
import unnamed.StockEntity;
import unnamed.StockModel;

/**
 * Raising version beyond 2 needs a matching entry in MigrationAdapter.MIGRATIONS, which
 * buildDatabase registers, so existing installs can upgrade.
 */
@TypeConverters(DateConverter.class)
@Database(entities =
        {
                StockEntity.class,
                SelfCodeEntity.class,
                SearchLogEntity.class,
                PinYinEntity.class
        }, version = 2, views =
        {
                SelfCodeModel.class,
                SearchLogModel.class,
                StockModel.class
        }
)
public abstract class AppDatabase extends RoomDatabase
{
    public static final String DATABASE_NAME = "hx_room_db";

    // volatile lets the double-checked locking in getInstance(Context, Config) publish a fully
    // built instance to other threads.
    public static volatile AppDatabase sInstance;

    // Holds mutable build settings; the static getters read a given Config so buildDatabase can
    // query it field by field.
    public static class Config
    {
        public boolean allowMainThreadQueries = false;
        public boolean inMemory = false;
        /**
         * Stays null until addCallback or setCallbacks runs; buildDatabase treats null and empty
         * the same.
         */
        public ArrayList<Callback> callbacks;
        // To copy from file
        public String name;
        public String assetPath;
        public File copyFile;

        public static boolean isInMemory(Config config)
        {
            return config.inMemory;
        }

        public static ArrayList<Callback> getCallbacks(Config config)
        {
            return config.callbacks;
        }

        public static String getName(Config config)
        {
            return config.name;
        }

        public static String getAssetPath(Config config)
        {
            return config.assetPath;
        }

        public static File getCopyFile(Config config)
        {
            return config.copyFile;
        }

        public static boolean isAllowMainThreadQueries(Config config)
        {
            return config.allowMainThreadQueries;
        }

        /**
         * The value goes to SQLiteCopyOpenHelperFactory as its name; the Room file name is always
         * DATABASE_NAME.
         */
        public Config setName(String assetsName)
        {
            this.name = assetsName;
            return this;
        }

        /**
         * Returns void, unlike the other setters, so it cannot be chained.
         */
        public void setAssetPath(String assetPath)
        {
            this.assetPath = assetPath;
        }

        public Config setCopyFile(File copyFile)
        {
            this.copyFile = copyFile;
            return this;
        }

        public Config setInMemory(boolean inMemory)
        {
            this.inMemory = inMemory;
            return this;
        }

        public Config setAllowMainThreadQueries(boolean allowMainThreadQueries)
        {
            this.allowMainThreadQueries = allowMainThreadQueries;
            return this;
        }

        public Config addCallback(@NonNull Callback callback)
        {
            if (callbacks == null)
            {
                callbacks = new ArrayList<>();
            }
            callbacks.add(callback);
            return this;
        }

        /**
         * Replaces any earlier callbacks, copying the given elements into the config's own list.
         */
        public Config setCallbacks(@NonNull List<Callback> callbacks)
        {
            if (this.callbacks == null)
            {
                this.callbacks = new ArrayList<>();
            }
            this.callbacks.clear();
            this.callbacks.addAll(callbacks);
            return this;
        }

        /**
         * Passes the three copy settings as they are, nulls included, with the framework factory
         * as the delegate.
         */
        public SupportSQLiteOpenHelper.Factory createOpenHelperFactory()
        {
            return new SQLiteCopyOpenHelperFactory(name, assetPath, copyFile, new FrameworkSQLiteOpenHelperFactory());
        }
    }


    // Shared by getInstance; calling it directly builds a separate database each time.
    public static AppDatabase buildDatabase(Context context, Config config)
    {
        Builder<AppDatabase> builder;
        if (Config.isInMemory(config))
        {
            builder = Room.inMemoryDatabaseBuilder(context, AppDatabase.class);
        } else
        {
            builder = Room.databaseBuilder(context, AppDatabase.class, DATABASE_NAME);
        }

        if (null != Config.getCallbacks(config) && Config.getCallbacks(config).size() > 0)
        {
            for (Callback db : Config.getCallbacks(config))
            {
                builder.addCallback(db);
            }
        }

        // This callback only calls the base methods and is added after the caller's callbacks.
        builder.addCallback(new Callback()
        {
            @Override
            public void onCreate(@NonNull SupportSQLiteDatabase db)
            {
                super.onCreate(db);
            }

            @Override
            public void onOpen(@NonNull SupportSQLiteDatabase db)
            {
                super.onOpen(db);
            }
        });

        // One non-null copy setting is enough to replace Room's default open helper; with all
        // three null the default is kept.
        if (null != Config.getCopyFile(config) || null != Config.getAssetPath(config) || null != Config.getName(config))
        {
            builder.openHelperFactory(config.createOpenHelperFactory());
        }

        if (Config.isAllowMainThreadQueries(config))
        {
            builder.allowMainThreadQueries();
        }
        builder.addMigrations(MigrationAdapter.MIGRATIONS);
        return builder.build();
    }

    // Never returns null despite the annotation: with no instance yet it throws
    // NullPointerException.
    @Nullable
    public static AppDatabase getInstance()
    {
        if (null == sInstance)
            throw new NullPointerException("appDatabase is null ,please call getInstance(Context,Config) first!");
        return sInstance;
    }

    // context and config count only on the first successful call; later configs are silently
    // ignored.
    public static AppDatabase getInstance(Context context, Config config)
    {
        if (sInstance == null)
        {
            synchronized (AppDatabase.class)
            {
                if (sInstance == null)
                {
                    // The application context is used so the singleton never holds on to an
                    // Activity or other short-lived context.
                    sInstance = buildDatabase(context.getApplicationContext(), config);
                }
            }
        }
        return sInstance;
    }

    // Room generates the implementations of these DAO accessors.
    public abstract StockCodeDao stockCodeDao();

    public abstract SelfCodeDao selfCodeDao();

    public abstract SearchLogDao searchLogDao();

    public abstract PinYinDao pinYinDao();
}
