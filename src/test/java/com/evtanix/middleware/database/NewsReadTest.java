/*
 * Checks the news-read store through a repository built by DatabaseService. Writes go in through
 * insertOrUpdateNewsRead, and each check reads queryNewsState on the shared IO executor, so a read
 * sees the writes queued before it. A stored read record answers 2 and a missing one answers 0.
 */
package com.evtanix.middleware.database;

import static org.junit.Assert.assertEquals;

import com.evtanix.common.database.util.DBExecutors;

import java.util.concurrent.FutureTask;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unnamed.NewsReadRepository;

@RunWith(RobolectricTestRunner.class)
public class NewsReadTest {

    /**
     * FutureTask.get blocks the test thread until the query has run, and it rethrows any failure
     * of the query wrapped in an ExecutionException.
     */
    private static int stateAfterWrites(NewsReadRepository news, long seq, String part) throws Exception {
        // The IO executor is one thread, so this query runs after the writes submitted before it.
        FutureTask<Integer> query = new FutureTask<>(() -> news.queryNewsState(seq, part));
        DBExecutors.getIoExecutor().execute(query);
        return query.get();
    }

    private static NewsReadRepository repository() {
        DatabaseService service = new DatabaseService();
        service.initNewsRepository(RuntimeEnvironment.getApplication());
        return service.getNewsRepository();
    }

    @Test
    public void readNewsIsStoredAsReadPerPart() throws Exception {
        NewsReadRepository news = repository();
        news.insertOrUpdateNewsRead(7, "user", 1000);
        assertEquals(2, stateAfterWrites(news, 7, "user"));
        assertEquals(0, stateAfterWrites(news, 7, "other"));
        assertEquals(0, stateAfterWrites(news, 8, "user"));
    }

    @Test
    public void oldestRecordIsDroppedAtTheLimit() throws Exception {
        NewsReadRepository news = repository();
        // This makes 160 writes with rising times. The checks below expect seq 0, the earliest, to
        // be gone, while seq 1 and seq 159 are kept.
        for (int i = 0; i < 160; i++) {
            news.insertOrUpdateNewsRead(i, "full", 1000 + i);
        }
        assertEquals(0, stateAfterWrites(news, 0, "full"));
        assertEquals(2, stateAfterWrites(news, 1, "full"));
        assertEquals(2, stateAfterWrites(news, 159, "full"));
    }
}
