/*
 * Checks the server's certificate during the connection handshake. A 12-byte header gives a
 * message type, the plaintext length origDataLen and the encrypted body length dataLen. The body
 * is RSA-decrypted with the client's private key from assets. The key file is first AES-decrypted
 * when the system config value isEncrytCer is "1". The first origDataLen-32 bytes of the plaintext
 * are compared by MD5 with the bundled server certificate, and the next 32 bytes are the server's
 * random number. On a match the connection moves to VerifyRandNumState with the local and server
 * random numbers; otherwise parsing throws.
 */
package com.android.jalvirex.framework.network.packet.handler;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.android.jalvirex.framework.JalvirexInitializer;
import com.android.jalvirex.framework.config.AddressConfigBean;
import com.android.jalvirex.framework.config.ConfigManager;
import com.android.jalvirex.framework.network.socket.ConnectManager;
import com.android.jalvirex.framework.network.socket.SocketRequestBean;
import com.android.jalvirex.framework.network.socket.state.VerifyRandNumState;
import com.android.jalvirex.framework.util.AESUtil;
import com.android.jalvirex.framework.util.ArrayUtil;
import com.android.jalvirex.framework.util.ByteUtil;
import com.android.jalvirex.framework.util.Constant;
import com.android.jalvirex.framework.util.EncryptUtil;
import com.android.jalvirex.framework.util.FileUtil;
import com.android.jalvirex.framework.util.RSAUtil;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 证书校验
 */

public class CertificateVerifyPacketHandler implements IPacketHandler
{
    public int         dataLen;
    public int         origDataLen;
    public Context     mContext;
    public String      mLocalRandNum;
    public ConnectManager connectManager;
    public OutputStream outputStream;

    /**
     * The parameter named connectType is the ConnectManager; its output stream is taken at
     * construction.
     */
    public CertificateVerifyPacketHandler(Context context, String localRandNum, ConnectManager connectType)
    {
        mContext        = context;
        mLocalRandNum   = localRandNum;
        this.connectManager = connectType;
        outputStream    = connectManager.getOutputStream();
    }

    /**
     * Starts from the system config value keyed by type. It replaces that with the
     * address-specific path only when the connection has a URL name, an address config exists for
     * it, and the matching path is non-empty. Only "clientCer", "serverCer" and "privateKey" can
     * be overridden.
     */
    private String getAssetCertPath(String type){
        //证书文件名设置文件(默认配置)
        String key = ConfigManager.getInstance().getSystemConfigValue(type);
        //地址名称
        String inheritName = connectManager.getUrlName();
        if(!TextUtils.isEmpty(inheritName)){
            //地址配置文件
            AddressConfigBean addressConfigBean = ConfigManager.getInstance().getAddressConfigBean(inheritName);
            if(addressConfigBean != null){
                if(type.equals("clientCer") && !TextUtils.isEmpty(addressConfigBean.getClientCerPath())){
                    key = addressConfigBean.getClientCerPath();
                }else if(type.equals("serverCer") && !TextUtils.isEmpty(addressConfigBean.getServerCerPath())){
                    key = addressConfigBean.getServerCerPath();
                }else if(type.equals("privateKey") && !TextUtils.isEmpty(addressConfigBean.getRsaPrivatePath())){
                    key = addressConfigBean.getRsaPrivatePath();
                }
            }
        }
        return key;
    }

    /**
     * Reads the whole asset in 1024-byte chunks. When isEncrytCer is "1" it AES-decrypts the bytes
     * with Constant.AES_KEY, so callers always get plaintext.
     */
    private byte[] getCerBytes(String path) throws Exception{
        InputStream in=mContext.getAssets().open(path);
        ByteArrayOutputStream outStream=new ByteArrayOutputStream(1024);
        byte[] buffer=new byte[1024];
        int len=-1;
        while( (len = in.read(buffer)) != -1){
            outStream.write(buffer, 0, len);
        }
        in.close();
        outStream.close();
        byte[] data=outStream.toByteArray();
        String isEncrytCerString = ConfigManager.getInstance().getSystemConfigValue("isEncrytCer");
        if (!TextUtils.isEmpty(isEncrytCerString) && isEncrytCerString.equals("1")) {
            data = AESUtil.decrypt(data, Constant.AES_KEY.getBytes());
        }
        return  data;
    }

    /**
     * Returns the PEM body text of the key file. In the encrypted case, the decrypted bytes are
     * written to the app's files directory under the same name and read back from there; otherwise
     * the asset is read directly.
     */
    private String setPrivateKey(String privateKeyFileName) throws Exception
    {
        InputStream  inputStream =null;
        String isEncrytCerString = ConfigManager.getInstance().getSystemConfigValue("isEncrytCer");
        //用户配置
        if (!TextUtils.isEmpty(isEncrytCerString) && isEncrytCerString.equals("1")) {
            byte[] byteString = getCerBytes(privateKeyFileName);
            String fileSrc= JalvirexInitializer.getInstance().getContext().getFilesDir().getPath() +File.separator
                    +privateKeyFileName;

            FileUtil.writeFileByteArray(fileSrc,byteString);
            inputStream = new FileInputStream(fileSrc);
        } else {
            inputStream = mContext.getAssets().open(privateKeyFileName);
        }

        StringBuilder sb = new StringBuilder();
        BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
        String readLine = null;
        while ((readLine = br.readLine()) != null) {
            //跳过 PEM 头尾行
            if (readLine.startsWith("--")) {
                continue;
            }
            sb.append(readLine);
            sb.append('\n');
        }
        inputStream.close();
        br.close();
        String privateKeyStr = sb.toString();
        // Removes the final '\n'. If every line was skipped the builder is empty and substring(0,
        // -1) throws.
        return privateKeyStr.substring(0, privateKeyStr.toString().length() - 1);
    }

    /**
     * 解析包体
     */
    @Override
    public void parseBodyData(ByteBuffer byteBuffer, SocketRequestBean requestBean)
            throws Exception
    {
        //解析包体
        if (dataLen < 0 || dataLen > byteBuffer.remaining()) {
            throw new Exception("包体长度错误 dataLen = " + dataLen);
        }
        byte[] bytes = new byte[dataLen];
        byteBuffer.get(bytes);
        //获取私钥
        byte[]                  keyBytes = Base64.decode (setPrivateKey (getAssetCertPath("privateKey")), Base64.DEFAULT);
        // The Base64-decoded key text is taken as PKCS#8-encoded RSA key material.
        PKCS8EncodedKeySpec     pkcs8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
        KeyFactory              keyFactory          = KeyFactory.getInstance("RSA");
        PrivateKey              privateKey          = keyFactory.generatePrivate(pkcs8EncodedKeySpec);

        // The body is decrypted with PKCS#1 padding. The plaintext is expected to hold at least
        // origDataLen bytes: the certificate first, then a 32-byte random number.
        byte[] orderData     = RSAUtil.decrypt(privateKey, bytes, RSAUtil.PKCS1Padding);
        // With origDataLen 1056, cerData is bytes 0–1023 and the random number is bytes 1024–1055.
        byte[] cerData       = ArrayUtil.cutArray (orderData, 0, origDataLen - 32);
        // The bundled server certificate is loaded through getCerBytes, so it is decrypted the
        // same way when isEncrytCer is "1" before hashing.
        String cerMd5        = EncryptUtil.encryptToMD5 (getCerBytes (getAssetCertPath("serverCer")));
        String dataMd5       = EncryptUtil.encryptToMD5 (cerData);
        //获取随机数
        byte[] randNumBytes  = ArrayUtil.cutArray (orderData, origDataLen - 32, origDataLen);
        // The server's random number is decoded as GBK text before being compared with the local
        // one.
        String randNum       = new String (randNumBytes, "GBK");

        //验证证书和随机数是否正确
        if(cerMd5.equals(dataMd5)){
            // Only a matching certificate hash leads on to random-number verification; any
            // mismatch throws instead.
            VerifyRandNumState verifyRandNumState = new VerifyRandNumState (mLocalRandNum, randNum);
            connectManager.setState(verifyRandNumState);
            verifyRandNumState.request (connectManager);
        }else{
            throw new Exception("证书校验失败!");
        }
    }

    /**
     * 解析包头
     */
    @Override
    public void parseHeaderData(byte[] headData)
    {
        //解析包头
        ByteUtil.bytesToInt (ArrayUtil
                .cutArray (headData, 0, 4));
        // Bytes 0–3 are read and discarded, bytes 4–7 hold the plaintext length and bytes 8–11 the
        // encrypted body length.
        origDataLen     = ByteUtil.bytesToInt(ArrayUtil
                .cutArray(headData, 4, 8));
        dataLen         = ByteUtil.bytesToInt(ArrayUtil
                .cutArray(headData, 8, 12));
    }

    @Override
    public int returnDataLength()
    {
        return dataLen;
    }

    @Override
    public int returnHeaderLength()
    {
        // The header is three 4-byte integers.
        return 12;
    }
}
