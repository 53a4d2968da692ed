package unnamed;

import androidx.lifecycle.LiveData;
import java.util.List;

public interface SearchDataSource<T> {

    LiveData<Resource2<List<StockListItem>>> createCall(String pattern);

    Resource2<List<StockListItem>> createExecute(String pattern);

    String sourceType();
}
