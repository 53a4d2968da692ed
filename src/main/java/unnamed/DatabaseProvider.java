/*
 * Six getters, one per service. The user name is offered both here and through getDatabaseHandler.
 */
package unnamed;

/**
 * 数据库模块对外提供的公共服务：数据仓库、当前用户、等待框、网络请求
 */
public interface DatabaseProvider {

    RepositoryApi getDataRepository();

    String getUserName();

    DatabaseHandler getDatabaseHandler();

    WaitingDialogController getDialog();

    CallbackStore getHttpRequest();

    SocketRequester getSocketRequest();
}
