/*
 * Template for loading a Resource2 result on a worker thread. call reads the params, publishes
 * loading, loads local data and asks the subclass whether to consult the sources. fetchFromNetwork
 * tries the sources in the order they were added: the first successful result that shouldFetch
 * accepts is saved, reloaded from the database and published, and later sources are not tried. A
 * source that returns null, fails or is rejected counts down a counter, and when the counter
 * reaches zero an error carrying the local data is published. The handler and database are taken
 * once, in the constructor.
 */
package com.evtanix.fun.database.repository;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.evtanix.fun.database.DatabaseManager;
import com.evtanix.lib.database.db.AppDatabase;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import unnamed.DatabaseHandler;
import unnamed.Resource2;
import unnamed.SearchDataSource;

public abstract class SourceObtainTask<Params, ResultType> extends BusinessTask<Params, Resource2<ResultType>> {

    public ArrayList<SearchDataSource> sources = new ArrayList<>();
    public DatabaseHandler databaseHandler;
    public AppDatabase appDatabase;

    /**
     * Captured at construction, so a handler that a later build installs is not seen by tasks that
     * already exist.
     */
    public SourceObtainTask() {
        databaseHandler = DatabaseManager.getInstance().getDatabaseHandler();
        appDatabase = AppDatabase.getInstance();
    }

    @Override
    public Resource2<ResultType> call() {
        // Null params are published as a success with a message and call returns null, without
        // touching the database.
        Params params = getParam();
        if (params == null) {
            publish(Resource2.successWithMessage("params is null"));
            return null;
        }
        publish(Resource2.loading());
        Resource2<ResultType> r;
        ResultType db = loadFromDb(params);
        // If the subclass declines to fetch, the local data is published once as a success tagged
        // from "db".
        if (shouldFetchFromNetWork(db, params)) {
            r = fetchFromNetwork(db, params);
        } else {
            r = Resource2.success(db).putExtra("from", "db");
            publish(r);
        }
        return r;
    }

    @NonNull
    @WorkerThread
    public abstract Resource2<ResultType> createExecute(SearchDataSource searchDataSource, Params params);

    @NonNull
    @WorkerThread
    public abstract ResultType loadFromDb(Params params);


    @WorkerThread
    public abstract boolean shouldFetchFromNetWork(@Nullable ResultType db, Params params);


    @WorkerThread
    public abstract void saveCallResult(@NonNull ResultType item);

    @WorkerThread
    public abstract boolean shouldFetch(@Nullable ResultType data, @Nullable SearchDataSource source);


    @WorkerThread
    public ResultType processResponse(Resource2<ResultType> response) {
        return response.data;
    }

    public SourceObtainTask<Params, ResultType> addSource(SearchDataSource searchDataSource) {
        sources.add(searchDataSource);
        return this;
    }

    private Resource2<ResultType> fetchFromNetwork(ResultType db, Params params) {
        Resource2<ResultType> r;

        // Observers get the local data as loading first, so they can show it while the sources are
        // tried.
        publish(Resource2.loading(db).putExtra("from", "db"));

        // Starts at the number of sources; for example, with two sources where the first returns
        // null and the second fails, it goes 2 → 1 → 0 and the error is published once, on the
        // second source.
        AtomicInteger countDown = new AtomicInteger(sources.size());
        for (int i = 0; i < sources.size(); i++) {
            SearchDataSource source = sources.get(i);
            r = createExecute(source, params);
            if (r == null) {
                onFetchFailed(source);
                checkCountDown(db, "r is empty", countDown);
                continue;
            }
            if (Resource2.isSuccess(r)) {
                // An accepted result is saved and then re-read with loadFromDb, so the published
                // value is what the database holds; a "from" extra on the response is copied when
                // it is non-empty.
                if (shouldFetch(r.data, source)) {
                    ResultType resultType = processResponse(r);
                    saveCallResult(resultType);
                    ResultType load = loadFromDb(params);
                    String from = r.extras.get("from");
                    Resource2<ResultType> newValue = Resource2.success(load);
                    if (!TextUtils.isEmpty(from)) newValue.putExtra("from", from);
                    publish(newValue);
                    return newValue;
                } else {
                    checkCountDown(db, "not fetch", countDown);
                }
            } else {
                onFetchFailed(source);
                checkCountDown(db, "not fetch", countDown);
            }
        }
        // Reached only when no source was accepted; any error publish already happened in
        // checkCountDown, and with zero sources nothing is published here at all.
        return Resource2.error("no sources to fetch", db);
    }

    private void checkCountDown(ResultType db, String message, AtomicInteger countDown) {
        countDown.decrementAndGet();
        if (countDown.get() == 0) {
            publish(Resource2.error(message, db).putExtra("from", "db"));
        }
    }

    /**
     * No-op hook called for each source that returns null or a non-success result.
     */
    public void onFetchFailed(SearchDataSource source) {
    }

    public AppDatabase getAppDatabase() {
        return appDatabase;
    }

    public DatabaseHandler getDatabaseHandler() {
        return databaseHandler;
    }
}
