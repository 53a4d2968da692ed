package unnamed;

import android.content.Context;

public interface ServerChangeView {
    void updateServerItemList();

    void updateServerItem(int index);

    void updateOneKeyTestView(int index);

    void updateCurrentServerView(ServerItemModel info);

    Context getContext();
}
