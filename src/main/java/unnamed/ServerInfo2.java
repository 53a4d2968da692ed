/*
 * Immutable description of a server: name, IP string, separate TCP and HTTP ports, and a type for
 * which TYPE_DEFAULT and TYPE_ALTERNATE are the defined values. The constructor checks none of
 * these values. equals is not overridden, so two instances with identical fields are still
 * unequal.
 */
package unnamed;

public class ServerInfo2 {

    public static final int TYPE_DEFAULT = 0;

    public static final int TYPE_ALTERNATE = 1;

    public final String name;
    public final String ip;
    public final int tcpPort;
    public final int httpPort;
    public final int serverType;

    public ServerInfo2(String name, String ip, int tcpPort, int httpPort, int serverType) {
        super();
        this.name = name;
        this.ip = ip;

        this.tcpPort = tcpPort;
        this.httpPort = httpPort;
        this.serverType = serverType;
    }

    public String getName() {
        return name;
    }

    public String getIp() {
        return ip;
    }

    public int getTcpPort() {
        return tcpPort;
    }

    public int getHttpPort() {
        return httpPort;
    }

    public int getServerType() {
        return serverType;
    }


    @Override
    public String toString() {
        // Lists every field, with name and ip in single quotes.
        return "ServerInfo{" +
                "name='" + name + '\'' +
                ", ip='" + ip + '\'' +
                ", tcpPort=" + tcpPort +
                ", httpPort=" + httpPort +
                ", serverType=" + serverType +
                '}';
    }
}
