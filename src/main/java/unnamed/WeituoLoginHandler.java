/*
 * Callbacks a weituo login page provides: layout ids for list and grid items, its title, new-stock
 * setup, and the moves to log in, refresh, show accounts and log out.
 */
package unnamed;

public interface WeituoLoginHandler {

    int getListItemLayoutId();

    int getGirdItemLayoutId();

    void initNewStock();

    TitleStruct getTitleStruct();

    void gotoWeituoLogin(RuntimeParam param);

    void onRefresh();

    void showQSAccountData();

    void logoutWeituo();

    void gotoWeituoLoginFirst();
}
