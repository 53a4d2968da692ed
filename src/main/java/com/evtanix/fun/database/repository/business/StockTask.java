/*
 * Writes and reads stock rows and their pinyin rows through the stock code and pinyin DAOs.
 * upsertStock matches an existing row by code and market and updates it, or else inserts a new
 * one. In both cases it keeps a pinyin row for the stock's quickCode. The nested BaseStock
 * subclasses run these operations as tasks over a given AppDatabase and read their input from
 * getParam().
 */
package com.evtanix.fun.database.repository.business;

import android.text.TextUtils;

import com.evtanix.fun.database.repository.BusinessTask;
import com.evtanix.lib.database.db.AppDatabase;
import com.evtanix.lib.database.db.dao.PinYinDao;
import com.evtanix.lib.database.db.dao.StockCodeDao;

import java.util.List;

import com.jalvirex.plugextensionmodule.util.FirstLetterUtil;

import unnamed.PinYinEntity;
import unnamed.Resource2;
import unnamed.StockEntity;
import unnamed.ModelMapper;
import unnamed.StockListItem;
import unnamed.StockNameUtils;

/**
 * The type Stock task.
 * 股票信息变更任务
 */
public class StockTask {

    public static void upsertStock(AppDatabase appDatabase, StockListItem stock) {
        StockCodeDao stockDao = appDatabase.stockCodeDao();
        PinYinDao pinYinDao = appDatabase.pinYinDao();
        StockEntity stockEntity = stockDao.queryStockEntity(stock.code, stock.market);
        if (stockEntity != null) {
            stockEntity.name = stock.name;
            // Stars are stripped in place, so the caller's item is changed too.
            stock.pinyin = StockNameUtils.removeStars(stock.pinyin);
            // Without a pinyin, a first-letter row is added only if the quickCode has no pinyin
            // rows at all. With a pinyin, a row is added only when that exact pair is missing, so
            // repeated upserts add nothing.
            if (TextUtils.isEmpty(stock.pinyin)) {
                int count = pinYinDao.queryStockPinyinCount(stockEntity.quickCode);
                if (count == 0) {
                    pinYinDao.insert(new PinYinEntity(
                            stockEntity.quickCode, FirstLetterUtil.getFirstLetter(stock.name)));
                }
            } else {
                PinYinEntity pinyin = pinYinDao.queryPinyin(stockEntity.quickCode, stock.pinyin);
                if (pinyin == null) {
                    pinYinDao.insert(new PinYinEntity(stockEntity.quickCode, stock.pinyin));
                }
            }
            try {
                stockEntity.market = stock.market;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // A type of 0 leaves the stored identifier unchanged; on a new entity the identifier
            // keeps its default.
            if (stock.type != 0) {
                stockEntity.identifier = stock.type;
            }
            // Recomputed after market and identifier are set, so the derived fields match the new
            // values before the row is written.
            stockEntity.refreshDerivedFields();
            stockDao.update(stockEntity);
        } else {
            StockEntity entity = new StockEntity();
            entity.code = stock.code;
            // The new-row path strips stars from the name. The pinyin row below falls back to the
            // first letters of the name when no pinyin was given.
            entity.name = StockNameUtils.removeStars(stock.name);
            try {
                entity.market = stock.market;
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            if (stock.type != 0) {
                entity.identifier = stock.type;
            }

            entity.refreshDerivedFields();
            stockDao.insert(entity);
            // Uses entity.quickCode as it stands after stockDao.insert.
            pinYinDao.insert(new PinYinEntity(entity.quickCode, TextUtils.isEmpty(stock.pinyin) ?
                    FirstLetterUtil.getFirstLetter(stock.name) :
                    StockNameUtils.removeStars(stock.pinyin)));
        }
    }

    /**
     * Save stock.
     *
     * @param db    the db
     * @param stock the stock
     */
    public static void saveStock(AppDatabase db, StockListItem stock) {
        upsertStock(db, stock);
    }

    /**
     * The type Query stock.
     * 查询一只股票
     */
    public static class QueryStock extends BaseStock<StockListItem, Resource2<StockListItem>> {

        /**
         * Instantiates a new Query stock.
         */
        public QueryStock(AppDatabase db) {
            super(db);
        }

        @Override
        public Resource2<StockListItem> call() {
            StockCodeDao stockDao = mDatabase.stockCodeDao();
            PinYinDao pinYinDao = mDatabase.pinYinDao();
            StockListItem param = getParam();
            // A missing parameter returns null without publishing anything.
            if (param == null) {
                return null;
            }
            StockEntity stockEntity = stockDao.queryStockEntity(param.code, param.market);
            if (stockEntity == null) {
                // A missing row is still published and returned, as an error with the message no
                // data.
                Resource2<StockListItem> result = Resource2.errorWithMessage("no data");
                publish(result);
                return result;
            }
            // With a pinyin row the two-argument mapper is used; otherwise only the entity is
            // mapped.
            PinYinEntity pinyinEntity = pinYinDao.queryPinyinWithMerge(stockEntity.quickCode);
            Resource2<StockListItem> result = Resource2.success(
                    pinyinEntity != null ? ModelMapper.toStockListItem(stockEntity, pinyinEntity) :
                            ModelMapper.toStockListItem(stockEntity));
            // The result goes both to progress listeners through publish and back to the caller.
            publish(result);
            return result;
        }
    }

    /**
     * The type Insert stock.
     * 插入/更新一只股票
     */
    public static class InsertStock extends BaseStock<StockListItem, Void> {

        public InsertStock(AppDatabase db) {
            super(db);
        }

        @Override
        public Void call() {
            StockListItem param = getParam();
            if (param == null) {
                return null;
            }
            StockTask.saveStock(mDatabase, param);
            return null;
        }
    }

    /**
     * The type Insert stocks.
     * 插入/更新多只股票
     */
    public static class InsertStocks extends BaseStock<List<StockListItem>, Void> {
        /**
         * Instantiates a new Insert stocks.
         */
        public InsertStocks(AppDatabase db) {
            super(db);
        }

        @Override
        public Void call() {
            List<StockListItem> param = getParam();
            // Null or empty input is a no-op.
            if (param == null || param.size() == 0) {
                return null;
            }
            // All items are saved inside one runInTransaction call rather than one call per item.
            mDatabase.runInTransaction(() -> {
                for (StockListItem stock : param) {
                    StockTask.saveStock(mDatabase, stock);
                }
            });
            return null;
        }
    }

    public abstract static class BaseStock<K, T> extends BusinessTask<K, T> {
        /**
         * The database that every call() in the subclasses reads from or writes to.
         */
        public final AppDatabase mDatabase;

        public BaseStock(AppDatabase db) {
            this.mDatabase = db;
        }

        @Override
        public abstract T call();
    }
}
