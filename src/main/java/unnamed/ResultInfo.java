/*
 * Mutable holder for a parsed result: a status string, a protocol version that defaults to "1.0",
 * and the parsed fields array, which is null until set.
 */
package unnamed;

/**
 * 存储解析结果
 */
public class ResultInfo {
   /**
    * 协议版本号
    */
   public static final String DEFAULT_VERSION = "1.0";
   /**
    * Stays "-1" until setStatus is called.
    */
   public String status = "-1";

   public String version = DEFAULT_VERSION;
   /**
    * 解析后的使用者需要的数据存储的数组
    */
   public String[] fields = null;

   public String getStatus() {
      return status;
   }

   public void setVersion(String version) {
      this.version = version;
   }

   public String getVersion() {
      return version;
   }

   public void setStatus(String status) {
      this.status = status;
   }

   public String[] getFields() {
      return fields;
   }

   public void setFields(String[] fields) {
      this.fields = fields;
   }

}
