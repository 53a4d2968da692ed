/*
 * Callbacks a server-list screen implements so its list, individual items and current-server view
 * can be refreshed.
 */
package unnamed;

import android.content.Context;

public interface ServerListView {
    void updateServerItemList();

    void updateServerItem(int index);

    void updateOneKeyTestView(int index);

    void updateCurrentServerView(ServerItemModel info);

    Context getContext();
}
