/*
 * Groups the concrete message types, each a mutable holder of public fields implementing
 * Model.JsonSerializable. To send, a caller builds a message with its argument constructor, which
 * stamps the matching identifier from Model, and calls toJSON to get a JSONObject holding MSG_ID
 * plus the class's own keys. To receive, a caller takes an instance and calls fromJSON, which
 * overwrites each field it reads and throws JSONException when a key is missing or cannot be read
 * as the expected type. fromJSON copies whatever sits under MSG_ID without checking it against the
 * class. Each class reads back the same keys its toJSON writes, so the two methods must be changed
 * together.
 */
package com.samsung.accessory.sagalleryprovider.datamodel;

import static com.samsung.accessory.sagalleryprovider.datamodel.Model.*;

import org.json.JSONException;
import org.json.JSONObject;

public class MsgFetchModelImpl {
	
    /**
     * Request carrying one int kind in mType; the int constructor stamps WATCH_TIPMSG_REQ, while
     * the no-argument one leaves the identifier empty until fromJSON fills it.
     */
    public static final class TipMsgReqMsg implements JsonSerializable {
        public static final String MESSAGE = "message";
        public static final String RESULT = "result";
        public static final String TYPE = "type";
        public String mMessgaeId = "";
        public int mType = 0;
        /**
         * 	错误类型
         */
        public static final int UNAUTH = 1;
        public static final int EXIT = 2;
        public static final int UNSTART = 3;

        public TipMsgReqMsg(){
        	
        }

		/**
		 * Writes mType as a JSON number, so TipMsgReqMsg(EXIT) serializes to msgId
		 * "watch-tipmsg-req" with type 2, and getInt on the receiving side returns 2 again.
		 */
		@Override
		public Object toJSON() throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(TYPE, mType);
			return json;
		}	

		/**
		 * msgId is read before type, so if type is missing the JSONException comes after
		 * mMessgaeId has already been overwritten.
		 */
		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mType = jobject.getInt(TYPE);
		}
		
		public TipMsgReqMsg(int error_type){
			mMessgaeId = WATCH_TIPMSG_REQ;
			mType = error_type;
		}
		
		public int getType() {
			return mType;
		}
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
	}
    
    /**
     * Carries nothing but its identifier; like HeartBeatsReqMsg, its no-argument constructor
     * itself stamps the identifier, here WATCH_NETERROR_REQ, so a fresh instance is ready to
     * serialize.
     */
    public static final class NetErrorRespMsg implements JsonSerializable {
        public static final String MESSAGE = "message";
        public static final String RESULT = "result";
        public String mMessgaeId = "";

        public NetErrorRespMsg(){
        	mMessgaeId = WATCH_NETERROR_REQ;
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    /**
     * Pairs a result string with a message text; the two-argument constructor stamps
     * WATCH_NOTIFICATION_RSP and toJSON writes all three fields.
     */
    public static final class WarnningRespMsg implements JsonSerializable {
        public static final String MESSAGE = "message";
        public static final String RESULT = "result";
        public String mMessgaeId = "";
        public String mResult = "";
        public String mMessage = "";

        public WarnningRespMsg(){
        	
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(RESULT, mResult);
			json.put(MESSAGE, mMessage);
			return json;
		}

		/**
		 * All three keys must be present; since JSONObject.put removes a key when given null, a
		 * null mResult or mMessage written by toJSON leaves that key out and reading the output
		 * back then throws JSONException.
		 */
		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mResult = jobject.getString(RESULT);
			mMessage = jobject.getString(MESSAGE);
		}
		
		
		public WarnningRespMsg(String result, String message){
			mMessgaeId = WATCH_NOTIFICATION_RSP;
			mResult = result;
			mMessage = message;
		}

		public String getResult() {
			return mResult;
		}
		public String getmMessage() {
			return mMessage;
		}
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    
    /**
     * Identifier-only request; the no-argument constructor stamps WATCH_HEARTbEATS_REQ, so
     * serializing a new instance yields a JSON object with the single msgId entry.
     */
    public static final class HeartBeatsReqMsg implements JsonSerializable {
        public static final String MESSAGE = "message";
        public static final String RESULT = "result";
        public String mMessgaeId = "";

        public HeartBeatsReqMsg(){
        	mMessgaeId = WATCH_HEARTbEATS_REQ;
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    
    /**
     * Short reply whose only payload is one int; the int constructor stamps
     * WATCH_SIMPLEREPLEY_RSP, and the constants below are plain ints that nothing here requires
     * mId to match.
     */
    public static final class SimpleResponseMsg implements JsonSerializable {
        public static final String ID = "offset";
        public String mMessgaeId = "";

    	public static final int WARNNIG_SUCCESS = 100;
    	public static final int WARNNIG_ERROR_UNKNOW = 101;

        /**
         * Travels under the key "offset" held in ID, not under a key named after the field; for
         * example SimpleResponseMsg(2) becomes msgId "watch-simplerepley-rsp" with offset 2.
         */
        public int mId = 0;
    	public static final int ADD_SELFCODE_SUCCESS = 1;
    	public static final int ADD_SELFCODE_ERROR_DUPLICATE = 2;
        public static final int ADD_SELFCODE_ERROR_UNKNOW  =3;
        public static final int ADD_SELFCODE_ERROR_MOST  = 4;

        public SimpleResponseMsg(){
        	
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(ID, mId);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mId = jobject.getInt(ID);
		}
		
		
		public SimpleResponseMsg(int Id){
			mMessgaeId = WATCH_SIMPLEREPLEY_RSP;
			mId = Id;
		}
		
		public int getID() {
			return mId;
		}
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    
    /**
     * Request holding three ints; the three-argument constructor stamps WATCH_SELFCODETABLE_REQ,
     * while the no-argument one leaves all three at 0 for fromJSON to fill.
     */
    public static final class SelfCodeTableReqMsg implements JsonSerializable {
        public static final String START = "start";
        public static final String END = "end";
        public static final String STATUS = "status";
        public String mMessgaeId = "";
        public int mStart;
        public int mEnd;
        public int mStatus;

        public SelfCodeTableReqMsg(){

        }

        public SelfCodeTableReqMsg(int start, int end, int status){
            mMessgaeId = WATCH_SELFCODETABLE_REQ;
            this.mStart = start;
            this.mEnd = end;
            this.mStatus = status;

        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(START, mStart);
			json.put(END, mEnd);
			json.put(STATUS, mStatus);
			return json;
		}

		/**
		 * Nothing checks that start is at most end or that status lies in any range; whatever ints
		 * arrive are stored as given.
		 */
		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mStart = jobject.getInt(START);
			mEnd = jobject.getInt(END);
			mStatus = jobject.getInt(STATUS);
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}

		public int getStart() {
			return mStart;
		}

		public int getEnd() {
			return mEnd;
		}

		public int getStatus() {
			return mStatus;
		}
    }

    /**
     * Response describing a table: row and column counts, total size, scroll position, five string
     * payloads and a status int. It has no no-argument constructor, so a receiver must build one
     * through the ten-argument constructor before fromJSON overwrites every field.
     */
    public static final class SelfCodeTableRespMsg implements JsonSerializable {
        public static final String RESULT = "result";
        public static final String MESSAGE = "message";
        public static final String ROW = "row";
        public static final String COL = "col";
        public static final String CODE_VALUES = "codes";
        public static final String NAME_VALUES = "names";
        public static final String PRICE_VALUES = "prices";
        public static final String ZHANGDIE_VALUES = "zhangdies";
        public static final String ZHANGDIEFU_VALUES = "zhangdiefus";
        public static final String REALDATASTATUS_VALUES = "realdatastatus";
      
        public String mMessgaeId = "";
        public int rows;
        public int cols;
        public int totalTableSize;
        public int tableScrollPos;
        /**
         * The five payloads are each serialized as a single JSON string, not an array, and
         * fromJSON reads them back with getString.
         */
        public String mCodes;
        public String mNames;
        public String mPrices;
        public String mZhangdies;
        public String mZhangdieFus;
        public int mRealdataStatus;
        /**
         * These keys belong to totalTableSize and tableScrollPos, whose field names differ from
         * the keys, so a payload carries "totalSize" and "scrollpos" rather than the field names.
         */
        public static final String TOTALSIZE = "totalSize";
        public static final String SCROLLPOS = "scrollpos";

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(ROW, rows);
			json.put(COL, cols);
			json.put(TOTALSIZE, totalTableSize);
			json.put(SCROLLPOS, tableScrollPos);
			json.put(NAME_VALUES, mNames);
			json.put(CODE_VALUES, mCodes);
			json.put(PRICE_VALUES, mPrices);
			json.put(ZHANGDIE_VALUES, mZhangdies);
			json.put(ZHANGDIEFU_VALUES, mZhangdieFus);
			json.put(REALDATASTATUS_VALUES, mRealdataStatus);
			return json;
		}

		/**
		 * Reads scrollpos before totalSize, the reverse of toJSON's order; key order is irrelevant
		 * to JSONObject, but a missing key stops the read with earlier fields already replaced.
		 */
		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			rows = jobject.getInt(ROW);
			cols = jobject.getInt(COL);
			tableScrollPos = jobject.getInt(SCROLLPOS);
			totalTableSize = jobject.getInt(TOTALSIZE);
			mNames = jobject.getString(NAME_VALUES);
			mCodes = jobject.getString(CODE_VALUES);
			mPrices =jobject.getString(PRICE_VALUES);
			mZhangdies = jobject.getString(ZHANGDIE_VALUES);
			mZhangdieFus = jobject.getString(ZHANGDIEFU_VALUES);
			mRealdataStatus = jobject.getInt(REALDATASTATUS_VALUES);
		}
		
		/**
		 * The parameters take codes before names while toJSON writes names first; all five
		 * payloads are Strings, so a swapped argument still compiles and lands under the wrong
		 * key.
		 */
		public SelfCodeTableRespMsg(int row, int col, int totalSize, int scrollPos, String codes, 
				String names, String prices, String zhangdies, String zhangdiefus,
				int realdataStatus
				) {
			
			mMessgaeId = WATCH_SELFCODETABLE_RESP;
	    	this.rows = row;
	    	this.cols = col;
	    	this.totalTableSize = totalSize;
	    	this.tableScrollPos = scrollPos;
	    	this.mCodes = codes;
	    	this.mNames = names;
	    	this.mPrices = prices;
	    	this.mZhangdies = zhangdies;
	    	this.mZhangdieFus = zhangdiefus;
	    	this.mRealdataStatus = realdataStatus;
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    
    /**
     * Request naming a code and a process status as strings; the two-argument constructor stamps
     * WATCH_FENSHIBMP_REQ.
     */
    public static final class FenShiBmpReqMsg implements JsonSerializable {
        public String mMessgaeId = "";
        public String mStockCode = "";
        public String mProcessstatus = "";
        public static final String STOCKCODE = "stockcode";
        public static final String PROCESSSTATUS = "processstatus";

        public FenShiBmpReqMsg() {
        	
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(STOCKCODE, mStockCode);
			json.put(PROCESSSTATUS, mProcessstatus);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mStockCode = jobject.getString(STOCKCODE);
			mProcessstatus = jobject.getString(PROCESSSTATUS);
		}
		
		public FenShiBmpReqMsg(String code, String process_status){
			mMessgaeId = WATCH_FENSHIBMP_REQ;
			mStockCode = code;
			mProcessstatus = process_status;
			
		}
		/**
		 * Returns an empty string in every case, since this class keeps no name field and
		 * serializes none.
		 */
		public String getmStockName() {
			return "";
		}

		public String getmStockCode() {
			return mStockCode;
		}
		public String getMessageIdentifier() {
			return mMessgaeId;
		}

		public String getmProcessstatus() {
			return mProcessstatus;
		}
    	
    }
    /**
     * Response carrying a string payload under "bitmap" and an int error code; like
     * SelfCodeTableRespMsg it can only be built through its argument constructor.
     */
    public static final class FenShiBmpRespMsg implements JsonSerializable {
    	public static final String BITMAP = "bitmap";
    	public static final String MESSAGE = "message";
    	public static final String RESULT = "result";
    	public String mFenshiZS;
        public String mMessgaeId = "";
        public static final String ERRORCODE = "errorCode";
        
    	public int mErrorCode;

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(BITMAP, mFenshiZS);
			json.put(ERRORCODE, mErrorCode);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			// Uses get with a String cast instead of getString, so a non-string value under bitmap
			// throws ClassCastException instead of being converted, while a missing key throws
			// JSONException.
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mFenshiZS = (String) jobject.get(BITMAP);
			mErrorCode = jobject.getInt(ERRORCODE);
		}
		
		
		public FenShiBmpRespMsg(String fenshiZS, int errorCode){
			mMessgaeId = WATCH_FENSHIBMP_RESP;
			mFenshiZS = fenshiZS;
			mErrorCode = errorCode;
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
    	
    }
    
    /**
     * Request with code, name and process status strings; the three-argument constructor stamps
     * WATCH_REALDATA_REQ, and toJSON writes all four fields.
     */
    public static final class RealDataReqMsg implements JsonSerializable {
        public static final String STOCKCODE = "stockcode";
        public static final String STOCKNAME = "stockname";
        public static final String PROCESSSTATUS = "processstatus";

        public static final String SELFCODETABLE = "selfcodetable";
        public static final String FENSHI = "fenshi";
        public static final String START = "start";
        public static final String STOP = "stop";
        public String mMessgaeId = "";
        public String mStockCode = "";
        public String mStockName = "";
        public String mProcessstatus = "";

        public RealDataReqMsg(){

        }

        public RealDataReqMsg(String stock_code, String stock_name, String process_status){
            mMessgaeId = WATCH_REALDATA_REQ;
            this.mStockCode = stock_code;
            this.mStockName = stock_name;
            this.mProcessstatus = process_status;
        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(STOCKCODE, mStockCode);
			json.put(STOCKNAME, mStockName);
			json.put(PROCESSSTATUS, mProcessstatus);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mStockCode = jobject.getString(STOCKCODE);
			mStockName = jobject.getString(STOCKNAME);
			mProcessstatus = jobject.getString(PROCESSSTATUS);
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}

		public String getmStockName() {
			return mStockName;
		}

		public String getmStockCode() {
			return mStockCode;
		}

		public String getmProcessstatus() {
			return mProcessstatus;
		}
    }

    /**
     * Response with a code, a value string, two further strings, a color int and a status int; the
     * six-argument constructor stamps WATCH_REALDATA_RSP.
     */
    public static final class realDataRspMsg implements JsonSerializable {

        /**
         * The field mShiZhi travels under the JSON key "value", not under a key derived from its
         * own name.
         */
        public static final String SHIZHI = "value";
        public static final String ZHANGFU = "zhangfu";
        public static final String ZHANGE = "zhange";
        public static final String COLOR = "color";
        public static final String CODE = "code";
        public static final String REALDATASTATUS_VALUES = "realdatastatus";
        
        public String mMessgaeId = "";
    	/**
    	 * With the no-argument constructor these two start as null, unlike the empty-string
    	 * defaults beside them; JSONObject.put drops null values, so toJSON before they are set
    	 * omits code and value entirely.
    	 */
    	public String mCode;
    	public String mShiZhi;
    	public String mZhangfu = "";
    	public String mZhange = "";
    	public String mRemain0 = "";
    	public String mRemain1 = "";
    	public int mColor;
    	public int mRealdataStatus;

        public realDataRspMsg(){

        }

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(CODE, mCode);
			json.put(SHIZHI, mShiZhi);
			json.put(ZHANGFU, mZhangfu);
			json.put(ZHANGE, mZhange);
			json.put(COLOR, mColor);
			json.put(REALDATASTATUS_VALUES, mRealdataStatus);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mCode = jobject.getString(CODE);
			mShiZhi = jobject.getString(SHIZHI);
			mZhangfu = jobject.getString(ZHANGFU);
			mZhange = jobject.getString(ZHANGE);
			mColor = jobject.getInt(COLOR);
			mRealdataStatus = jobject.getInt(REALDATASTATUS_VALUES);
		}
		
		
		public realDataRspMsg(String code, String shizhi, String zhangfu, 
				String zhange, int color, int realDataStatus){
			mMessgaeId = WATCH_REALDATA_RSP;
	    	this.mCode = code;
	    	this.mShiZhi = shizhi;
	    	this.mZhangfu = zhangfu;
	    	this.mZhange = zhange;
	    	this.mColor = color;
	    	this.mRealdataStatus = realDataStatus;
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}
		/**
		 * toJSON reads mColor at call time, so setting it before serializing changes the sent
		 * color without touching the other fields.
		 */
		public void setmColor(int color) {
			mColor = color;
		}
		public String getmRemain0() {
			return mRemain0;
		}
		public String getmRemain1() {
			return mRemain1;
		}
		public String getmMessgaeId() {
			return mMessgaeId;
		}
		public String getmCode() {
			return mCode;
		}
		public String getmShiZhi() {
			return mShiZhi;
		}
		public String getmZhangfu() {
			return mZhangfu;
		}
		public String getmZhange() {
			return mZhange;
		}
    }
    /**
     * Reply carrying a result string plus the name and code it concerns; the three-argument
     * constructor stamps WATCH_ADDSELFCODE_RSP.
     */
    public static final class SelfCodeAddRespMsg implements JsonSerializable {
        public String mMessgaeId = "";
    	public String mResult = "";
    	public String mStockname = "";
    	public String mStockcode = "";
        public static final String RESULT = "result";
        public static final String STOCKNAME = "stockname";
        public static final String STOCKCODE = "stockcode";

        public SelfCodeAddRespMsg(){

        }

        public String getResult() {
    		return mResult;
    	}

		@Override
		public Object toJSON()throws JSONException {
			JSONObject json = new JSONObject();
			json.put(MSG_ID, mMessgaeId);
			json.put(STOCKNAME, mStockname);
			json.put(STOCKCODE, mStockcode);
			json.put(RESULT, mResult);
			return json;
		}

		@Override
		public void fromJSON(Object json) throws JSONException {
			JSONObject jobject = (JSONObject) json;
			mMessgaeId = jobject.getString(MSG_ID);
			mResult = jobject.getString(RESULT);
			mStockname = jobject.getString(STOCKNAME);
			mStockcode = jobject.getString(STOCKCODE);
		}
		
		
		/**
		 * Parameters come as result, name, code while toJSON writes name before code; with three
		 * String parameters a swapped call still compiles.
		 */
		public SelfCodeAddRespMsg(String result, String stockname, String stockcode){
			mMessgaeId = WATCH_ADDSELFCODE_RSP;
			mResult = result;
			mStockname = stockname;
			mStockcode = stockcode;
		}
		
		public String getMessageIdentifier() {
			return mMessgaeId;
		}

		public String getmStockname() {
			return mStockname;
		}

		public String getmStockcode() {
			return mStockcode;
		}
    	
    }
}
