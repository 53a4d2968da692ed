/*
 * Single callback that receives each updated android Location.
 */
package unnamed;

import android.location.Location;

/**
 * 位置更新的监听（TorsazoLocationApi 请求/移除位置更新时传入）
 */
public interface LocationChangeListener {

    void onLocationChanged(Location location);
}
