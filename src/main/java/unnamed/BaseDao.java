package unnamed;

import androidx.room.Delete;
import androidx.room.Insert;
import androidx.room.Update;

public interface BaseDao<T> {


    /**
     * 1 is Room's OnConflictStrategy.REPLACE: an existing row with the same key is replaced.
     */
    @Insert(onConflict = 1)
    void insert(T... t);

    @Update
    void update(T... t);

    @Delete
    void delete(T... t);

}
