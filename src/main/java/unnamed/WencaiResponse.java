/*
 * Holds a success flag and the list of stock items parsed from one wencai reply.
 */
package unnamed;

import java.util.ArrayList;

/**
 * cloud_store_iwencai 查询动态分组成分股的应答(JSON)
 */
public class WencaiResponse {

    public boolean success;
    public ArrayList<WencaiStockItem> stockItems;
}
