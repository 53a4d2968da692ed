/*
 * Upload reply: a success flag plus per-query results.
 */
package unnamed;

/**
 * 动态分组上传(cloud_store_iwencai)的应答(JSON)
 */
public class DynamicGroupUploadResponse {

    public boolean success;
    public java.util.List<JfQueryRequest> data;
}
