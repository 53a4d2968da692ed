/*
 * Loads a value from the database and, when the first database value calls for it, asks each
 * registered search source for fresh data, publishing everything through one MediatorLiveData of
 * Resource2. The constructor watches the database once to choose between serving database data as
 * success and fetching from the network. During a fetch, database values show as loading. Each
 * source either saves its successful response and reloads the database, or counts down a shared
 * counter. When the counter reaches zero, database data is emitted as an error.
 */
package unnamed;

import android.text.TextUtils;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;
import androidx.core.util.ObjectsCompat;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MediatorLiveData;

import com.evtanix.common.database.util.DBExecutors;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A generic class that can fetch a resource from the database and the network.
 *
 * @param <ResultType> Type for the Resource data.
 */
public abstract class NetworkBoundResource<ResultType> {

    public static final String FROM = "from";
    public static final String DB = "db";
    public final MediatorLiveData<Resource2<ResultType>> result = new MediatorLiveData<>();

    /**
     * Read by fetchFromNetwork when the first database value arrives, so sources must be added
     * before then; if the list is empty, no countdown ever runs and the result stays loading.
     */
    public ArrayList<SearchDataSource> sources = new ArrayList<>();

    @MainThread
    public NetworkBoundResource() {
        result.setValue(Resource2.loading());
        LiveData<ResultType> dbSource = loadFromDb();
        // Removing the source inside its own observer makes this decision run once; dbSource is
        // then re-added with an observer suited to the chosen path.
        result.addSource(dbSource, data -> {
            result.removeSource(dbSource);
            if (shouldFetchFromNetWork(data)) {
                fetchFromNetwork(dbSource);
            } else {
                result.addSource(dbSource, newData -> setValue(Resource2.success(newData).putExtra(FROM, DB)));
            }
        });
    }

    /**
     * Returns this so that several sources can be chained after construction.
     */
    public NetworkBoundResource<ResultType> addSource(SearchDataSource source) {
        sources.add(source);
        return this;
    }

    @WorkerThread
    public ResultType processResponse(Resource2<ResultType> response) {
        return response.data;
    }

    @WorkerThread
    public abstract void saveCallResult(@NonNull ResultType item);

    @MainThread
    public abstract boolean shouldFetch(@Nullable ResultType data, @Nullable SearchDataSource source);

    @MainThread
    public abstract boolean shouldFetchFromNetWork(@Nullable ResultType data);

    @NonNull
    @MainThread
    public abstract LiveData<ResultType> loadFromDb();

    @NonNull
    @MainThread
    public abstract LiveData<Resource2<ResultType>> createCall(SearchDataSource<ResultType> source);

    /**
     * Called for a null call and for a non-success response, before that source counts down.
     */
    public void onFetchFailed(SearchDataSource source) {
    }

    public LiveData<Resource2<ResultType>> asLiveData() {
        return result;
    }

    private void fetchFromNetwork(final LiveData<ResultType> dbSource) {
        result.addSource(dbSource, data -> setValue(Resource2.loading(data).putExtra(FROM, DB)));
        // Counts sources not yet finished; with 3 sources, 2 failures leave 1, so no error is
        // emitted yet.
        AtomicInteger count = new AtomicInteger(sources.size());
        for (int i = 0; i < sources.size(); i++) {
            final SearchDataSource source = sources.get(i);
            final LiveData<Resource2<ResultType>> apiResponse = createCall(source);
            if (apiResponse == null) {
                onFetchFailed(source);
                checkCountDown(dbSource, "response is empty", count);
                continue;
            }
            result.addSource(apiResponse, response -> {
                // Each response is handled once, and stopping the database observer ends the
                // loading emissions.
                result.removeSource(apiResponse);
                result.removeSource(dbSource);
                //noinspection ConstantConditions
                if (Resource2.isSuccess(response)) {
                    if (shouldFetch(response.data, source)) {
                        // The save runs off the main thread. The reload hops back to the main
                        // executor because MediatorLiveData.addSource must be called there. This
                        // branch does not count down.
                        DBExecutors.getIoExecutor().execute(() -> {
                            saveCallResult(processResponse(response));
                            DBExecutors.getMainExecutor().execute(() -> result.addSource(loadFromDb(),
                                    newData -> {
                                        // A from extra on the response is carried onto every
                                        // reloaded success value.
                                        String from = response.extras.get(FROM);
                                        Resource2<ResultType> success = Resource2.success(newData);
                                        if (!TextUtils.isEmpty(from)) {
                                            success.putExtra(FROM, from);
                                        }
                                        setValue(success);
                                    }));
                        });
                    } else {
                        // 数据满足时以下面的task结束时收尾
                        checkCountDown(dbSource, response, count);
                    }
                } else {
                    onFetchFailed(source);
                    checkCountDown(dbSource, response, count);
                }
            });
        }
    }

    private void checkCountDown(LiveData<ResultType> dbSource, Resource2<ResultType> response, AtomicInteger count) {
        checkCountDown(dbSource, response.message, count);
    }

    private void checkCountDown(LiveData<ResultType> dbSource, String msg, AtomicInteger count) {
        // With two failing sources, the count goes from 2 to 1 to 0, and the error carries the
        // second message.
        count.decrementAndGet();
        if (count.get() == 0) {
            // 所有数据源都结束后，以数据库数据发出错误结果
            result.removeSource(dbSource);
            result.addSource(dbSource, newData -> setValue(Resource2.error(msg, newData).putExtra(FROM, DB)));
        }
    }

    @MainThread
    private void setValue(Resource2<ResultType> newValue) {
        // Skips values equal to the current one, so observers are not notified twice for the same
        // resource.
        if (!ObjectsCompat.equals(result.getValue(), newValue)) {
            result.setValue(newValue);
        }
    }
}
