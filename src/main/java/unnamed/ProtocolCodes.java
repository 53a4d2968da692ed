/*
 * Integer protocol codes: a ping interval, the heartbeat type, order request, acknowledgement and
 * result IDs, and quote and snapshot request IDs.
 */
package unnamed;

/**
 * 协议相关常量
 */
public class ProtocolCodes {
   public static final int PING_INTERVAL = 10;
   /**
    * 心跳包类型
    */
   public static final int HEARTBEAT_TYPE = 55;
   /**
    * 下单协议
    */
   public static final int ORDER_CMD_ID = 0X8CAF;
   /**
    * 下单请求应答
    */
   public static final int ORDER_ACK_ID = 0X8CB0;
   /**
    * 下单回报
    */
   public static final int ORDER_RESULT_ID = 0X8CB1;


   /**
    * 行情请求协议
    */
   public static final int QUOTE_CMD_ID = 0X8F11;
   /**
    * 快照请求协议
    */
   public static final int SNAPSHOT_CMD_ID = 0x5654;
}
