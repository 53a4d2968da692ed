/*
 * Builds and sends a packet whose body is a client certificate followed by a fresh 32-digit random
 * string, RSA-encrypted with the public key of a server certificate. Both certificate paths come
 * from system config, and a per-address config for the connection's URL name can override them.
 * When the system config value "isEncrytCer" is "1", certificate assets are AES-decrypted before
 * use. The header carries the body's plain and encrypted lengths, so the body must be built before
 * the header, which sendPacket does.
 */
package com.android.jalvirex.framework.network.packet;

import android.content.Context;
import android.text.TextUtils;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Constant;
import com.android.jalvirex.framework.util.FileUtil;
import com.android.jalvirex.framework.util.RSAUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.util.Random;

public class CertificateVerifyPacket implements IPacket{
	
	/**
	 * Replaced on each packingBody call, so getClientRandNum returns the value sent in the latest
	 * packet.
	 */
	public String mClientRandNum;
	/**
	 * mDataLength is the encrypted body length and mOrigDataLen the plain length; both stay 0
	 * until packingBody runs.
	 */
	public int mDataLength;
	public int mOrigDataLen;
	public Context mContext;
	public ConnectManager mConnectManager;
	
	public CertificateVerifyPacket(Context context,ConnectManager connectManager) {
		mContext = context;
		mConnectManager = connectManager;
	}

	/**
	 * 生成一个32位的随机数字串
	 */
	private String get32UUID(){
		// Each of the 32 characters is a digit from 0 to 9, drawn from SecureRandom.
		StringBuffer sb = new StringBuffer();
		Random random = new SecureRandom();
		for(int i=0;i<32;i++){
			sb.append(random.nextInt(10));
		}
		return sb.toString();
	}
	
	public String getClientRandNum() {
		return mClientRandNum;
	}
	
	public PublicKey getPubKeyByCer(String filePath) throws Exception{
        CertificateFactory cf = CertificateFactory.getInstance("X.509");
        InputStream inputStream = null;
        String isEncrytCer = ConfigManager.getInstance().getSystemConfigValue("isEncrytCer");
        // With the flag set, the decrypted certificate is written under the app files directory at
        // the same relative path and parsed from there; otherwise the raw asset is parsed.
        if(!TextUtils.isEmpty(isEncrytCer) && isEncrytCer.equals("1")){
        	byte[] cerBytes = getCerBytes(filePath);
        	String cerFilePath = JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() + File.separator + filePath;
        	FileUtil.writeFileByteArray(cerFilePath,cerBytes);
        	inputStream = new FileInputStream(cerFilePath);
        }else{
        	inputStream = mContext.getAssets().open(filePath);
        }
        try {
        	Certificate cert = cf.generateCertificate(inputStream);
        	return cert.getPublicKey();
        } finally {
        	inputStream.close();
        }
	}
	
	private String getAssetCertPath(String certKeyName){
		// The config default is kept unless the URL name is non-empty, an address bean exists, and
		// its path for this key is non-empty.
		String certAssetPath = ConfigManager.getInstance().getSystemConfigValue(certKeyName);//初始化为默认证书
		String urlName = mConnectManager.getUrlName();
		if(!TextUtils.isEmpty(urlName)){
			//切换自定义证书路径
			AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(urlName);
			if(addressConfigBean != null){
				if(certKeyName.equals("clientCer") && !TextUtils.isEmpty(addressConfigBean.getClientCerPath())){
					certAssetPath = addressConfigBean.getClientCerPath();
				}else if(certKeyName.equals("serverCer") && !TextUtils.isEmpty(addressConfigBean.getServerCerPath())){
					certAssetPath = addressConfigBean.getServerCerPath();
				}
			}
		}
		return certAssetPath;
	}
	
	@Override
	public byte[] packingBody() throws Exception {
		String clientCerPath = getAssetCertPath("clientCer");//获取客户端证书相对路径
		byte[] clientCerData = getCerBytes(clientCerPath);
		mClientRandNum = get32UUID();
		// The certificate bytes come first and the random digits are appended after them.
		byte[] msgData = ArrayUtil.addArray(clientCerData, mClientRandNum.getBytes());
		mOrigDataLen = msgData.length;
		String serverCerPath = getAssetCertPath("serverCer");//获取服务器端证书相对路径
		// The server certificate's public key encrypts the message with PKCS1 padding, so the
		// encrypted length stored next can differ from mOrigDataLen.
		byte[] msgDataByte = RSAUtil.encrypt(getPubKeyByCer(serverCerPath), msgData, RSAUtil.PKCS1Padding);
		mDataLength = msgDataByte.length;
		return msgDataByte;
	}

	
	private byte[] getCerBytes(String filePath) throws Exception{
		InputStream in = mContext.getAssets().open(filePath);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);
		byte[] temp = new byte[1024];
		int size = 0;
		// Copies the asset in chunks of up to 1024 bytes until read returns -1.
		while((size=in.read(temp))!=-1){
			bos.write(temp,0,size);
		}
		in.close();
		bos.close();
		byte[] fileBuffByte = bos.toByteArray();
		String isEncrytCer = ConfigManager.getInstance().getSystemConfigValue("isEncrytCer");
		if(!TextUtils.isEmpty(isEncrytCer) && isEncrytCer.equals("1")){
			// Decrypts with the bytes of Constant.AES_KEY only when the flag is exactly "1"; any
			// other value returns the bytes unchanged.
			return AESUtil.decrypt(fileBuffByte, Constant.AES_KEY.getBytes());
		}
		return fileBuffByte;
	}
	
	
	@Override
	public byte[] packingHeader() {
		// Layout in order: "TH", the fixed tag 4, the plain length, then the encrypted length,
		// each int encoded by ByteUtil.intToBytes.
		byte[] headTag = "TH".getBytes();
		byte[] tagcode = ByteUtil.intToBytes(4);
		byte[] origlen = ByteUtil.intToBytes(mOrigDataLen);
		byte[] datalen = ByteUtil.intToBytes(mDataLength);
		byte[] header = ArrayUtil.addArray(headTag, tagcode);
		header = ArrayUtil.addArray(header, origlen);
		header = ArrayUtil.addArray(header, datalen);
		return header;
	}
	
	@Override
	public void sendPacket(OutputStream out) throws Exception {
		// With a null stream nothing is built, so the random string and both lengths keep their
		// earlier values.
		if(out == null)
			return ;
		// Must run before packingHeader, which reads the lengths this call sets.
		byte[] body = packingBody();
		byte[] header = packingHeader();
		out.write(ArrayUtil.addArray(header, body));
		out.flush();
	}

	@Override
	public int getFlowNo() {
		// This packet always reports flow number 0.
		return 0;
	}



}
