/*
 * Holds a DatabaseManager, its data repository and a news repository. Each is built lazily by an
 * init method and exposed through getters that return null until that init has run.
 * initDatabaseManager wires the manager with a handler that supplies the current user name and
 * network state, a progress dialog, the socket-based stock request, permission to query on the
 * main thread, and an empty creation callback. deleteDatabaseFiles removes the listed database
 * files, including their write-ahead-log and shared-memory companions, and also record.db, the
 * file that DatabaseOldLogReader opens.
 */
package com.evtanix.middleware.database;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.annotation.NonNull;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteDatabase;

import com.evtanix.app.UserInfo;
import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.news.database.repository.NewsRepository;
import com.evtanix.plat.android.CommunicationService;

import java.io.File;

import unnamed.DatabaseHandler;
import unnamed.NewsReadRepository;
import unnamed.RepositoryApi;
import unnamed.UserNameFormatter;

public class DatabaseService {
    public static final int MAX_ITEMS = 50;
    public RepositoryApi dataRepository;
    public NewsReadRepository newsRepository;
    public DatabaseManager databaseManager;

    /**
     * 删除数据库
     */
    private void deleteDatabaseFiles(Context context) {
        String[] sqlFiles = {"hexin.db", "hexin.db-wal", "hexin.db-shm", "record.db"};

        for (String dbName : sqlFiles) {
            File dbFile = context.getDatabasePath(dbName);
            // Files that are absent, and paths that are directories, are skipped.
            if (dbFile.exists() && dbFile.isFile()) {
                dbFile.delete();
            }
        }
    }

    /**
     * 初始化数据库
     */
    public void initDatabaseManager(Context context) {
        // Repeated calls leave the first manager and repository in place.
        if (databaseManager == null) {
            DatabaseManager.Builder builder = new DatabaseManager.Builder(context);
            builder.setDatabaseHandler(new DatabaseHandler() {
                @Override
                public String getUserName() {
                    String userName;
                    try {
                        // If the communication service lookup throws any exception, the name saved
                        // for this context is used instead.
                        userName = CommunicationService.getCommunicationService().getUserInfo().getUserName();
                    } catch (Exception e) {
                        userName = UserInfo.getSavedUserName(context);
                    }
                    return UserNameFormatter.formatUserName(userName);
                }

                @Override
                public boolean isAvailable() {
                    ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    // Reports the network as unavailable when there is no ConnectivityManager or
                    // no active network.
                    if (cm != null) {
                        NetworkInfo networkInfo = cm.getActiveNetworkInfo();
                        if (networkInfo != null) {
                            return networkInfo.isAvailable();
                        }
                    }

                    return false;
                }

                @Override
                public boolean isConnected() {
                    // Counts as connected only when the communication manager reports status 3.
                    return CommunicationService.getCommunicationService().getCommunicationManager().getConnectionStatus() == 3;
                }
            });
            builder.setDialog(new DefaultProgressDialog());
            builder.setSocketRequest(new SocketRequestImp());
            // Allows the manager to run its queries on the main thread.
            builder.setMainThreadQueries(true);
            builder.addCallback(new RoomDatabase.Callback() {
                @Override
                public void onCreate(@NonNull SupportSQLiteDatabase db) {

                }
            });
            databaseManager = builder.build();
            // The data repository is taken from the built manager, so it is set only together with
            // databaseManager.
            dataRepository = databaseManager.getDataRepository();
        }
    }

    /**
     * 新闻数据
     */
    public void initNewsRepository(Context context) {
        if (newsRepository == null) {
            newsRepository = new NewsRepository(context);
        }
    }

    public DatabaseManager getDatabaseManager() {
        return databaseManager;
    }

    public NewsReadRepository getNewsRepository() {
        return newsRepository;
    }

    public RepositoryApi getDataRepository() {
        return dataRepository;
    }
}
