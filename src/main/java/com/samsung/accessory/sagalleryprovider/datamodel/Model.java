/*
 * Defines the shared JSON message protocol: the JsonSerializable contract for turning a message
 * into a JSON value and refilling its fields from one, the key MSG_ID under which a message stores
 * its kind, and the identifier strings naming each kind, so a receiver can read MSG_ID first and
 * pick the class that parses the rest.
 */
package com.samsung.accessory.sagalleryprovider.datamodel;

import org.json.JSONException;

public class Model {

    /**
     * 	JSON serialization protocol defined in this interface.
     */
    public interface JsonSerializable {
        public Object toJSON() throws JSONException;
        /**
         * The implementations in MsgFetchModelImpl cast the argument to JSONObject, so passing any
         * other type fails with ClassCastException rather than JSONException.
         */
        public void fromJSON(Object json) throws JSONException;
    }

	public static final String MSG_SUCCESS = "success";
	public static final String MSG_ID = "msgId";
	
	public static final String WATCH_ADDSELFCODE_RSP = "watch-addselfcode-rsp";
	public static final String WATCH_REALDATA_REQ = "watch-realdata-req";
	public static final String WATCH_REALDATA_RSP = "watch-realdata-rsp";
    public static final String WATCH_SELFCODETABLE_REQ = "watch-selfcodemsg-req";
    public static final String WATCH_SELFCODETABLE_RESP = "watch-selfcodemsg-rsp";
    public static final String WATCH_HEARTbEATS_REQ = "watch-heartbeatsmsg-req";
    public static final String WATCH_SIMPLEREPLEY_RSP ="watch-simplerepley-rsp";
    public static final String WATCH_TIPMSG_REQ = "watch-tipmsg-req";
    public static final String WATCH_NETERROR_REQ = "watch-neterror-req";
    public static final String WATCH_FENSHIBMP_REQ = "watch-fenshibmp-req";
    public static final String WATCH_FENSHIBMP_RESP = "watch-fenshibmp-rsp";
    public static final String WATCH_NOTIFICATION_RSP ="watch-notification-rsp";
	
}
