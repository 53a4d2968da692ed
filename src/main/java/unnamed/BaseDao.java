/*
 * Shared Room DAO operations for other DAOs to inherit; insert replaces an existing row on a
 * primary-key conflict instead of failing.
 */
package unnamed;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Update;

/**
 * Room 数据访问的公共操作：插入（冲突时替换）、删除、更新
 */
public interface BaseDao<T> {

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(T... items);

    @Delete
    void delete(T... items);

    @Update
    void update(T... items);
}
