/*
 * View contract for showing the current server, the state of the one-key test, and one or all
 * server items.
 */
package unnamed;

public interface ServerChangeView {

    void updateCurrentServerView(ServerItemModel serverItemModel);

    void updateOneKeyTestView(int oneKeyTestState);

    void updateServerItem(int position);

    void updateServerItemList();
}
