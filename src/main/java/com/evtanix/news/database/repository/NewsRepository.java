/*
 * Stores and looks up a read-state flag for each news item, keyed by news type and a time value,
 * in the news database. Writes are queued on the shared IO executor and run in one transaction,
 * while queryNewsState reads on the caller's thread, so a query made right after a write may still
 * see the earlier state.
 */
package com.evtanix.news.database.repository;

import android.content.Context;

import androidx.annotation.WorkerThread;

import com.evtanix.common.database.util.DBExecutors;
import com.evtanix.news.database.NewsDatabase;

import unnamed.NewsEntity;
import unnamed.NewsReadRepository;

/**
 * 新闻DB管理
 * 1、单条新闻已读
 * 2、新闻已读状态查询
 *
 */
public class NewsRepository implements NewsReadRepository {

    /**
     * Limit on rows per news type: an insert that brings the count to 160 deletes one row, so this
     * path leaves at most 159.
     */
    public static final int NEWS_RECORD_MAX = 160;
    public final NewsDatabase mNewsDatabase;

    public NewsRepository(Context context) {
        mNewsDatabase = NewsDatabase.getInstance(context);
    }

    @Override
    public void insertOrUpdateNewsRead(long timeSec, String newsType, long lastPermission) {
        // Returns at once; the lookup, write and trim run together so the count sees the row just
        // inserted.
        DBExecutors.getIoExecutor().execute(() -> mNewsDatabase.runInTransaction(() -> {
            NewsEntity queryRead = mNewsDatabase.newsDao().queryNewsState(newsType, timeSec);
            if (queryRead != null) {
                // A record that already has flag 2 is left as is, time included.
                if (queryRead.flag != 2) {
                    queryRead.flag = 2;
                    queryRead.time = lastPermission;
                    mNewsDatabase.newsDao().update(queryRead);
                }


            } else {
                NewsEntity readEntity = new NewsEntity(timeSec, newsType, lastPermission, 2);
                mNewsDatabase.newsDao().insert(readEntity);
                // Only new rows trigger trimming; e.g. 159 rows plus one insert gives 160, which
                // removes the row returned by queryNewsMinTime.
                int count = mNewsDatabase.newsDao().queryNewsCount(newsType);
                if (count >= NEWS_RECORD_MAX) {
                    NewsEntity queryOldest = mNewsDatabase.newsDao().queryNewsMinTime(newsType);
                    if (queryOldest != null) {
                        mNewsDatabase.newsDao().delete(queryOldest);
                    }
                }

            }

        }));
    }

    /**
     * 查询新闻 状态
     */
    @WorkerThread
    @Override
    public int queryNewsState(long actiontime, String newsType) {
        // Missing records give 0; otherwise the stored flag is returned unchanged.
        int state = 0;
        NewsEntity newsState = mNewsDatabase.newsDao().queryNewsState(newsType, actiontime);
        if (newsState == null) {
            state = 0;//查询到没有
        } else {
            state = newsState.flag;
        }
        return state;
    }


}
