/*
 * Mutable record of one server entry: display name, IP, TCP and HTTP ports, enable, visible and
 * secure flags, a priority and a forValue string. All fields are public and are also exposed
 * through plain getters and setters, so callers may change a value either way. toString renders
 * the entry as a multi-line text block.
 */
package unnamed;

public class ServerInfo4
{
  // 显示的名称
  public String name;
  // 服务器IP
  public String ip;
  // 服务器端口
  public int tcpPort;
  /**
   * HTTP port, kept separate from tcpPort. Its accessors are getHttpPort and setHttpPort, which
   * capitalise the name differently from the field.
   */
  public int httpport;
  // 是否可用
  public boolean enable;
  public boolean visible;
  public boolean secure;
  public int priority;
  public String forValue;

  /**
   * Assigns each argument to the same-named field with no range or null checks. A port outside
   * 0–65535 or a null ip is stored exactly as given.
   */
  public ServerInfo4(
    String name,
    String ip,
    int tcpPort,
    int httpport,
    boolean enable,
    boolean visible,
    boolean secure,
    int priority,
    String forValue
  )
  {
    this.name = name;
    this.ip = ip;
    this.tcpPort = tcpPort;
    this.httpport = httpport;
    this.enable = enable;
    this.visible = visible;
    this.secure = secure;
    this.priority = priority;
    this.forValue = forValue;
  }

  public void setEnable(boolean enable) {
    this.enable = enable;
  }

  public void setIp(String ip) {
    this.ip = ip;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getName() {
    return this.name;
  }

  public int getPriority() {
    return this.priority;
  }

  public int getTcpPort() {
    return this.tcpPort;
  }

  public boolean isEnable() {
    return this.enable;
  }

  public boolean isSecure() {
    return this.secure;
  }

  public boolean isVisible() {
    return this.visible;
  }

  @Override
  public String toString() {
    // Emits a header line, then one "key = value" line per field, with no newline after forValue.
    // The secure and priority fields are not included.
    return new StringBuffer()
                .append("Server Info: \n")   
                .append("name = ").append(this.name).append("\n")
                .append("ip = ")  .append(this.ip).append("\n")
                .append("enable = ").append(this.enable).append("\n")
                .append("visible = ").append(this.visible).append("\n")
                .append("tcpPort = ").append(this.tcpPort).append("\n")
                .append("httpport = ").append(this.httpport).append("\n")
                .append("forValue = ").append(this.forValue)
                .toString();
  }

  public String getForValue() {
    return this.forValue;
  }

  public int getHttpPort() {
    return this.httpport;
  }

  public String getIp() {
    return this.ip;
  }

  public void setForValue(String forValue) {
    this.forValue = forValue;
  }

  public void setSecure(boolean secure) {
    this.secure = secure;
  }

  public void setVisible(boolean visible) {
    this.visible = visible;
  }

  public void setHttpPort(int httpport) {
    this.httpport = httpport;
  }

  public void setPriority(int priority) {
    this.priority = priority;
  }

  public void setTcpPort(int tcpPort) {
    this.tcpPort = tcpPort;
  }

  /**
   * Leaves every field at its Java default: null strings, 0 for the ports and priority, and false
   * for the flags.
   */
  public ServerInfo4() {
  }
}
