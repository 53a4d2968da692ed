package unnamed;

import android.content.Context;

public interface ServerListView {
    void updateServerItemList();

    void updateServerItem(int index);

    void updateOneKeyTestView(int index);

    void updateCurrentServerView(ServerInfo3 info);

    Context getContext();
}
