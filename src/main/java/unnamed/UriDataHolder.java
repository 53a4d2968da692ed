package unnamed;

import android.net.Uri;

/**
 * 带 uri 的一份穿戴数据：uri 与其内容 DataMap2
 */
public interface UriDataHolder {

    Uri getUri();

    DataMap2 getDataMap();
}
