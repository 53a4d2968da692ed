package com.evtanix.lib.database.migration;

import androidx.annotation.NonNull;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * AppDatabase 的升级步骤。版本 2 在四张表之上增加了三个视图(自选、搜索记录、码表)。
 */
public class MigrationAdapter {

    public static final Migration MIGRATION_1_2 = new Migration(1, 2) {
        @Override
        public void migrate(@NonNull SupportSQLiteDatabase db) {
            db.execSQL("CREATE VIEW IF NOT EXISTS `view_self_code` AS SELECT code, name,pinyin,market,belong,stock.quick_code AS quick_code ,self.last_time AS last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON stock.quick_code = self.quick_code");
            db.execSQL("CREATE VIEW IF NOT EXISTS `view_search_log` AS SELECT code, name, pinyin,market,search.belong AS belong_search,search._id AS _id,stock.quick_code AS quick_code,search.last_time AS last_time,self.belong AS belong_self FROM table_search_log AS search LEFT JOIN TABLE_STOCK AS stock ON stock.quick_code = search.quick_code LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code LEFT JOIN TABLE_SELF_CODE AS self ON search.belong = self.belong AND search.quick_code = self.quick_code");
            db.execSQL("CREATE VIEW IF NOT EXISTS `view_stock_code` AS SELECT stock.quick_code,code,name,market,pinyin,code_key,pinyin_key,priority,identifier,last_time FROM TABLE_STOCK AS stock LEFT JOIN TABLE_PINYIN AS pinyin ON stock.quick_code = pinyin.quick_code");
        }
    };

    public static final Migration[] MIGRATIONS = {MIGRATION_1_2};
}
