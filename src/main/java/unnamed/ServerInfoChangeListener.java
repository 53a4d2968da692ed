/*
 * A single callback that is invoked with a ServerInfo describing the updated servers.
 */
package unnamed;

public interface ServerInfoChangeListener{
        //更新服务器列表的结果
        public void  serverInfoChange(ServerInfo serverInfo);
    }
