/*
 * Connection constants: a log format, a retry limit and interval, a 5000 ms timeout, and buffer
 * and chunk sizes.
 */
package unnamed;

/**
 * 连接相关常量定义
 */
public interface NetworkConstants {

   /** 日志输出格式：Connection#%s{%s}# */
   String LOG_FORMAT = "Connection#%s{%s}# ";

   int MAX_RETRY_COUNT = 5;

   int RETRY_INTERVAL = 5;

   int TIMEOUT_MS = 5000;

   int BUFFER_SIZE = 10240;

   int CHUNK_SIZE = 1024;

   int MAX_CONNECTIONS = 5;
}
