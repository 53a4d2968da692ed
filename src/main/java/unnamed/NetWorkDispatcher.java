/*
 * Builds a network data client for a numeric type code. createClient first looks up a function id
 * and a field-id array for the type, then passes both to the clients whose constructors take them;
 * the remaining clients are built without arguments.
 */
package unnamed;

import com.evtanix.android.weituo.flashorder.chicang.ChicangNetWorkClient;
import com.evtanix.android.weituo.flashorder.chicang.HSHqNetworkClient;
import com.evtanix.android.weituo.networkclient.TodayDealNetworkClient;
import com.evtanix.android.weituo.rzrq.RzrqChicangNetworkClient;
import com.evtanix.android.weituo.rzrq.RzrqDRCJRequestClient;

public class NetWorkDispatcher {
    public static final int TYPE_HQ = 1;
    public static final int TYPE_RZRQ_CHICANG = 2;
    public static final int TYPE_TODAY_DEAL = 3;
    public static final int TYPE_RZRQ_DRCJ = 4;
    public static final int TYPE_CHICANG_FIVE = 5;
    public static final int TYPE_CHICANG_SIX = 6;

    public static final int HQ_FUNCTION_ID = 1808;
    /**
     * Field-id lists sent with requests; the two position lists hold identical ids and differ from
     * the quote list only in the last entry.
     */
    public static final int[] HQ_FIELDS = new int[]{2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102, 2167};
    public static final int[] CHICANG_FIELDS_FIVE = new int[]{2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102, 2218};
    public static final int[] CHICANG_FIELDS_SIX = new int[]{2103, 2125, 2147, 3616, 2117, 2121, 2122, 2124, 2102, 2218};
    public static final int[] TODAY_DEAL_FIELDS = new int[]{2103, 2142, 2129, 2128, 2109, 2102, 2135};

    public static DataReceiver createClient(int clientType) {
        // For types without their own entry the function id is -1 and the field ids are null, e.g.
        // TYPE_CHICANG_FIVE gets function id -1 together with CHICANG_FIELDS_FIVE.
        int functionId = getFunctionId(clientType);
        int[] fieldIds = getFieldIds(clientType);

        DataReceiver client = null;

        switch (clientType) {
            case TYPE_HQ:
                client = new HSHqNetworkClient(functionId, fieldIds);
                break;
            case TYPE_RZRQ_CHICANG:
                client = new RzrqChicangNetworkClient();
                break;
            case TYPE_RZRQ_DRCJ:
                client = new RzrqDRCJRequestClient();
                break;
            case TYPE_TODAY_DEAL:
                client = new TodayDealNetworkClient();
                break;
            case TYPE_CHICANG_FIVE:
            case TYPE_CHICANG_SIX:
                client = new ChicangNetWorkClient(functionId, fieldIds);
                break;
            // Unknown types, including 0, leave client null, so callers must check the result.
            default:
                break;
        }

        return client;
    }

    /**
     * Returns the shared static array itself, so a caller that modifies it changes it for every
     * later client.
     */
    public static int[] getFieldIds(int clientType) {
        switch (clientType) {
            case TYPE_HQ:
                return HQ_FIELDS;
            case TYPE_TODAY_DEAL:
                return TODAY_DEAL_FIELDS;
            case TYPE_CHICANG_FIVE:
                return CHICANG_FIELDS_FIVE;
            case TYPE_CHICANG_SIX:
                return CHICANG_FIELDS_SIX;
            default:
                return null;
        }
    }

    /**
     * Only TYPE_HQ has a function id; every other type gets -1.
     */
    public static int getFunctionId(int clientType) {
        switch (clientType) {
            case TYPE_HQ:
                return HQ_FUNCTION_ID;
            default:
                return -1;
        }
    }
}
