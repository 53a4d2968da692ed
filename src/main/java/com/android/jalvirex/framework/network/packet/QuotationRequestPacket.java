/*
 * Builds market-data request frames whose body is a fixed binary layout described by a
 * FunctionBean config, not JSON. The constructor finds that config first by url name, then by
 * quotation packet type or socket type, and takes the branch id and the two-byte function number
 * from it. packingBody walks the configured inputs in order, takes each value from mParam or the
 * input's default, and encodes it by type and length through buildByteArray; the pieces are
 * concatenated. packingHeader writes a "TK" header with crypt flag 0 and the server channel block.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.config.FunctionBean;
import com.android.jalvirex.framework.network.socket.QuotationPacketType;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;

import java.util.ArrayList;

/**
 * quotation为普通请求报文
 * 
 * HeaderTag:2字节(位于首位"TK")
 * 
 * Check:4字节(无用)
 * 
 * MsgType:1字节
 * 
 * OrigLen(数据原长度):4字节
 * 
 * DataLen(数据长度):4字节
 * 
 * BranchNo:2字节
 * 
 * FuncNo:2字节
 * 
 * Flowno:4字节
 * 
 * SessionNo:4字节(无用)
 * 
 * ServerChannel(后台服务填充的渠道)
 * 
 */
public class QuotationRequestPacket extends RequestPacket {

	public FunctionBean mFunctionBean;
	public short mQuotationFuncNo; // 实际的功能号与json的功能号可能不同

	public QuotationRequestPacket(SocketRequestBean parker) {
		super(parker);
		mFunctionBean = ConfigManager.getInstance().getFunctionBean(
				this.mJsonFuncNo, parker.getUrlName()); // 首先根据url地址获取指定的函数配置信息
		if (mFunctionBean == null) { // 如果没有获取到则根据报文类型去获取函数配置信息
			QuotationPacketType qpt = parker.getQuotationPacketType();
			if (qpt != null) {
				mFunctionBean = ConfigManager.getInstance().getFunctionBean(
						this.mJsonFuncNo, qpt);
			}else{
				mFunctionBean = ConfigManager.getInstance().getFunctionBean(
						this.mJsonFuncNo, this.mSocketType);
			}
		}

		// If every lookup returned null, this line throws NullPointerException. Short.parseShort
		// also requires the byte function number to fit in a short: for example, "2001" gives
		// branch 2 and function number 2001.
		String funcNoStr = mFunctionBean.getByteFuncNo();
		this.mBranchId = Short.parseShort(funcNoStr.substring(0, 1));
		this.mQuotationFuncNo = Short.parseShort(funcNoStr);
	}

	/**
	 * 按类型构造单个值的byte[]
	 */
	private byte[] buildSingleByteArray(String type, String value, int dataLen) {
		// Type names that match no branch below return this single zero byte.
		byte[] data = new byte[1];

		// Numeric types ignore dataLen; their width comes from ByteUtil.
		if (type.equals("int")) { // 如果是int类型，则返回长度为4的字节数组
			data = ByteUtil.intToBytes(Integer.parseInt(value));
		} else if (type.equals("short")) {
			data = ByteUtil.shortToBytes(Short.parseShort(value));
		} else if (type.equals("long")) {
			data = ByteUtil.longToBytes(Long.parseLong(value));
		} else if (type.equals("float")) {
			data = ByteUtil.floatToBytes(Float.parseFloat(value));
		} else if (type.equals("double")) {
			data = ByteUtil.doubleToBytes(Double.parseDouble(value));
		} else if (type.equals("byte")) {
			// Only the first byte carries the value and the rest stay zero, so "5" with dataLen 2
			// gives {5, 0}.
			data = new byte[dataLen];
			data[0] = (byte) Integer.parseInt(value);
		} else if (type.equals("char")) {
			data = new byte[dataLen];
			byte[] valueBytes = value.getBytes();
			// The text is zero-padded to dataLen; a value whose bytes exceed dataLen makes
			// arraycopy throw.
			System.arraycopy(valueBytes, 0, data, 0, valueBytes.length);
		} else if (type.equals("bool")) { // 布尔值
			data = new byte[dataLen];
			if (Boolean.parseBoolean(value)) {
				data[0] = 1;
			} else {
				data[0] = 0;
			}
		} else if (type.equals("type")) { // 请求类别(byte)
			data = buildTypeByteArray(value, dataLen);
		} else if (type.endsWith("field")) { // 指定字段列表
			data = buildFieldByteArray(value, dataLen);
		} else if (type.equals("stocks")) { // 股票代码
			data = buildStocksTypeByteArray(value, dataLen);
		} else if (type.equals("stock")) {

		} else if (type.equals("kline")) { // 指定K线类型
			data = buildKLineTypeByteArray(value, dataLen);
		} else if (type.equals("count")) { // 返回数据K线个数
			data = ByteUtil.intToBytes(Integer.parseInt(value));
		}
		return data;
	}

	/**
	 * 构造参数值的byte[]，多个值用|分隔时依次拼接
	 */
	private byte[] buildByteArray(String type, String value, int dataLen) {
		byte[] newData = new byte[0];
		// Each piece is encoded with the same type and dataLen and appended, so "1|2" as int gives
		// 8 bytes. Stock lists are split here first, so buildStocksTypeByteArray receives one code
		// per call.
		if (value.contains("|")) { // 如果有|符号，则代表字符串用|符号分割
			String[] valueArray = value.split("\\|");
			for (int i = 0, len = valueArray.length; i < len; i++) {
				byte[] byteArray = buildSingleByteArray(type, valueArray[i],
						dataLen);// 获取byte[]数组
				newData = ArrayUtil.addArray(newData, byteArray);
			}
		} else {
			newData = buildSingleByteArray(type, value, dataLen);
		}

		return newData;
	}

	/**
	 * 输出请求类别位图
	 */
	private byte[] buildTypeByteArray(String value, int dataLen) {
		byte[] data = new byte[dataLen];
		String[] typeArray = value.split(":");
		for (int i = 0, len = typeArray.length; i < len; i++) {
			int type = Integer.parseInt(typeArray[i]);
			int index = type / 8;
			int bit = type % 8;
			// Type n sets bit 7 - n%8 of byte n/8, most significant bit first. For example, "0:9"
			// with dataLen 2 gives 0x80, 0x40. Types at or above dataLen*8 index past the array
			// and throw.
			data[index] = (byte) ((1 << (7 - bit)) | data[index]);
		}
		return data;
	}

	/**
	 * 输出字段列表
	 */
	private byte[] buildFieldByteArray(String value, int dataLen) {
		byte[] data = new byte[dataLen];
		String[] mOutoutFields = value.split(":");
		for (int i = 0, len = mOutoutFields.length; i < len; i++) {
			// Field numbers are 1-based, so "1:10" sets field 0 (0x80 in byte 0) and field 9 (0x40
			// in byte 1).
			int field = Integer.parseInt(mOutoutFields[i]) - 1;
			int index = field / 8;
			int bit = field % 8;
			data[index] = (byte) ((1 << (7 - bit)) | data[index]);
		}
		return data;
	}

	/**
	 * 输出K线类型
	 */
	private byte[] buildKLineTypeByteArray(String value, int dataLen) {
		byte[] data = new byte[dataLen];
		// Day, week and month become the 4-byte ints 1, 2 and 3; any other value returns dataLen
		// zero bytes.
		if (value.equals("day")) { // 日线
			data = ByteUtil.intToBytes(1);
		} else if (value.equals("week")) { // 周线
			data = ByteUtil.intToBytes(2);
		} else if (value.equals("month")) { // 月线
			data = ByteUtil.intToBytes(3);
		}
		return data;
	}

	/**
	 * 构造股票代码列表
	 */
	private byte[] buildStocksTypeByteArray(String value, int dataLen) {
		byte[] codeStream = new byte[dataLen]; // 股票代码的长度就是股票码字段的长度
		String[] codeArray = value.split("\\|");
		for (int j = 0, len = codeArray.length; j < len; j++) {
			// Colons are removed and each code is zero-padded into its own dataLen-wide slot, so
			// "SH:600000" with dataLen 8 fills the 8 bytes with "SH600000".
			String code = codeArray[j].replace(":", "");
			if (j >= 1) {
				byte[] codeBytes = new byte[dataLen];
				System.arraycopy(code.getBytes(), 0, codeBytes, 0, code
						.getBytes().length);
				codeStream = ArrayUtil.addArray(codeStream, codeBytes);
			} else {
				// The first code replaces the initial buffer; later codes add one slot each.
				codeStream = new byte[dataLen];
				System.arraycopy(code.getBytes(), 0, codeStream, 0, code
						.getBytes().length);
			}
		}

		return codeStream;
	}

	@Override
	public byte[] packingBody() throws Exception {
		byte[] data = new byte[0];
		ArrayList<FunctionBean.InputBean> params = this.mFunctionBean.getInputs();
		for (int i = 0, len = params.size(); i < len; i++) {
			FunctionBean.InputBean inputbean = params.get(i);
			int dataLen = inputbean.getLength();
			String type = inputbean.getType();
			String key = inputbean.getJsonName();
			String value = this.mParam.get(key);
			// A missing key falls back to the input's default. If that is also null,
			// buildByteArray throws on value.contains.
			if (value == null) {
				value = inputbean.getDefaultValue();
			}
			// The first input starts the array and later ones are appended, so body order follows
			// the config's input order.
			if (i >= 1) {
				byte[] param = buildByteArray(type, value, dataLen);
				data = ArrayUtil.addArray(data, param);
			} else {
				data = buildByteArray(type, value, dataLen);
			}
		}
		return data;
	}

	@Override
	public byte[] packingHeader() {
		byte[] headerTag = "TK".getBytes(); // 标识
		byte[] check = ByteUtil.intToBytes(65536); // 校验,选65536
		// The crypt flag is always 0 here: unlike the trade packet, the body is sent unencrypted.
		byte[] crypt = { (byte) 0 }; // 是否加密
		byte[] origLen = ByteUtil.intToBytes(mDataLength); // 原长度
		byte[] dataLen = ByteUtil.intToBytes(mDataLength); // 加密后长度
		byte[] branchId = ByteUtil.shortToBytes(mBranchId); // 接口分类号
		byte[] funcNo = ByteUtil.shortToBytes(mQuotationFuncNo); // 功能号
		byte[] flowNo = ByteUtil.intToBytes(mFlowNo); // 流水号
		byte[] sessionNo = ByteUtil.intToBytes(0);

		// 2+4+1+4+4+2+2+4+4 = 27 bytes come before the server channel block; the function number
		// takes 2 bytes here against 4 in the trade header.
		byte[] header = ArrayUtil.addArray(headerTag, check);
		header = ArrayUtil.addArray(header, crypt);
		header = ArrayUtil.addArray(header, origLen);
		header = ArrayUtil.addArray(header, dataLen);
		header = ArrayUtil.addArray(header, branchId);
		header = ArrayUtil.addArray(header, funcNo);
		header = ArrayUtil.addArray(header, flowNo);
		header = ArrayUtil.addArray(header, sessionNo);

		header = ArrayUtil.addArray(header, buildServerChannelToHeader(8));
		return header;
	}
}
