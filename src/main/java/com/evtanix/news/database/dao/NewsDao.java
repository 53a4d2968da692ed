/*
 * Declares the news queries, each filtered by part: a row count, the row with the earliest time,
 * and the row with a given seq.
 */
package com.evtanix.news.database.dao;

import androidx.room.Dao;
import androidx.room.Query;

import unnamed.BaseDao;
import unnamed.NewsEntity;

@Dao
public interface NewsDao extends BaseDao<NewsEntity> {

    @Query("SELECT count(*) FROM TABLE_NEWS WHERE part = :part")
    int queryNewsCount(String part);

    @Query("SELECT * FROM TABLE_NEWS WHERE part = :part AND time = (SELECT Min(time) as time FROM TABLE_NEWS WHERE part = :part)")
    NewsEntity queryNewsMinTime(String part);

    @Query("SELECT * FROM TABLE_NEWS WHERE part = :part AND seq = :seq")
    NewsEntity queryNewsState(String part,long seq);

}
