/*
 * Builds the header-only keep-alive frame: "TH", tag code 0 and data length 0. Trade, TK and BF_3
 * sockets get one extra zero int in place of a server channel field. sendPacket writes only the
 * header, and getFlowNo asks FlowNoGenerater for a number on every call instead of storing one.
 */
package com.android.jalvirex.framework.network.packet;

import com.android.jalvirex.framework.network.socket.SocketType;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.FlowNoGenerater;

import java.io.OutputStream;

public class HeartBeatPacket implements IPacket{
	
	public SocketType socketType;

	public HeartBeatPacket(SocketType socketType){
		this.socketType = socketType;
	}
	
	@Override
	public int getFlowNo() {
		return FlowNoGenerater.getInstance().generaterFlowNo();
	}

	@Override
	public byte[] packingBody() throws Exception {
		return null;
	}

	@Override
	public byte[] packingHeader() {
		byte[] headTag = "TH".getBytes();
		byte[] tagcode = ByteUtil.intToBytes(0);
		byte[] datalen = ByteUtil.intToBytes(0);
		byte[] header = ArrayUtil.addArray(headTag, tagcode);
		header = ArrayUtil.addArray(header, datalen);
		// Only these three socket types get the extra four bytes; every other type sends the
		// shorter header.
		if(socketType == SocketType.T_TRADE
				|| socketType == SocketType.TK_SOCKET
				|| socketType == SocketType.BF_3){
			/**
			 * 心跳包增加4个字节
			 */
			byte[] headerServerChannel = ByteUtil.intToBytes(0);
			header = ArrayUtil.addArray(header, headerServerChannel);
		}
		return header;
	}
	
	@Override
	public void sendPacket(OutputStream outputStream) throws Exception {
		// packingBody is not used, so no body follows the header.
		outputStream.write(packingHeader());
		outputStream.flush();
	}
}
