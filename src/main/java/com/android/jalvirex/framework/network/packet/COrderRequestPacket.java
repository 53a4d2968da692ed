/*
 * Builds the ordinary trade request frame. The constructor turns the JSON function number string
 * into a numeric function number and a branch id. packingBody serialises the parameter map to JSON
 * and passes it, the message type and the AES key held by COrderSocketHelper to
 * simpleEncryptToBody. packingHeader writes fixed-width fields from mDataLength, mFlowNo and the
 * other inherited fields, so whatever values they hold at call time are what go on the wire.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.network.socket.COrderSocketHelper;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Log;

import org.json.JSONObject;

/**
 * cOrder为普通请求报文
 * 
 * HeaderTag:2字节(位于首位，值为TD)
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
 * FuncNo:4字节
 * 
 * Flowno:4字节
 * 
 * Time:4字节
 * 
 * ServerChannel(后台服务填充的渠道)
 */
public class COrderRequestPacket extends RequestPacket {

	/**
	 * 交易功能号
	 */
	public int mTradeFuncNo;

	public COrderRequestPacket(SocketRequestBean parker) {
		super(parker);
		// parseInt throws NumberFormatException when the JSON function number is not purely
		// numeric. For example, "301500" gives mTradeFuncNo 301500.
		this.mTradeFuncNo = Integer.parseInt(this.mJsonFuncNo);
		// The branch id is only the first character of the function number, so "301500" gives
		// branch 3.
		this.mBranchId = Short.parseShort(this.mJsonFuncNo.substring(0, 1));

	}

	@Override
	public byte[] packingBody() throws Exception {
		// The parameter map is wrapped in a JSONObject so the body is JSON text before it is
		// encrypted.
		JSONObject json = new JSONObject(mParam);
		String paramStr = json.toString();
		Log.d("trade paramStr = " + paramStr + " msgType = " + mMsgType);

		return simpleEncryptToBody(mMsgType, paramStr, COrderSocketHelper
				.getInstance().getAESKey());
	}

	@Override
	public byte[] packingHeader() {
		byte[] headerTag = "TD".getBytes(); // 标识
		byte[] check = ByteUtil.intToBytes(65536); // 校验,选65536
		// The same mMsgType that packingBody passes to simpleEncryptToBody is written here as the
		// one-byte crypt field.
		byte[] crypt = new byte[] { (byte) mMsgType }; // 是否加密
		byte[] origLen = ByteUtil.intToBytes(mDataLength); // 原长度
		byte[] dataLen = ByteUtil.intToBytes(mDataLength); // 加密后长度
		byte[] branch = ByteUtil.shortToBytes(mBranchId); // 接口分类号
		byte[] funcNo = ByteUtil.intToBytes(mTradeFuncNo); // 功能号
		byte[] flowNo = ByteUtil.intToBytes(mFlowNo); // 流水号
		byte[] time = ByteUtil.intToBytes(0); // 时间字段,发0
		// Fields are joined in the order of the layout in the class comment: 2+4+1+4+4+2+4+4+4 =
		// 29 bytes come before the server channel block.
		byte[] header = ArrayUtil.addArray(headerTag, check);
		header = ArrayUtil.addArray(header, crypt);
		header = ArrayUtil.addArray(header, origLen);
		header = ArrayUtil.addArray(header, dataLen);
		header = ArrayUtil.addArray(header, branch);
		header = ArrayUtil.addArray(header, funcNo);
		header = ArrayUtil.addArray(header, flowNo);
		header = ArrayUtil.addArray(header, time);
		header = ArrayUtil.addArray(header, buildServerChannelToHeader(8));
		return header;
	}

}
