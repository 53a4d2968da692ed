/*
 * Process-wide static state for the FIDO client. generateSerialNum derives a device serial hash
 * into SERI_NUM, and startDiscovery loads authenticator metadata into authenticators, then either
 * posts a client operation on the UI thread or marks discovery finished. Both lookup methods scan
 * the list filled by startDiscovery and return null until a discovery has produced a result. Every
 * field is static and unsynchronized, so readers see whatever the last caller wrote.
 */
package com.weldera.union.fido.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.weldera.union.fido.FidoOperationFragment;
import com.weldera.union.fido.bean.metadata.AuthenticatorInfo;
import com.weldera.union.fido.bean.metadata.GetInfoParams;
import com.weldera.union.fido.bean.metadata.MetadataList;
import com.weldera.union.fido.bean.uafclient.CodeConstants;
import com.weldera.union.fido.handler.RequestDispatcher;
import com.weldera.union.fido.util.CryptoTools;
import com.weldera.union.fido.util.FidoUtils;
import com.weldera.union.fido.util.Logger2;

import java.util.List;

public class GlobalConfiguration {
    
    /**
     * Set true by startDiscovery only when no FIDO client packages are found.
     */
    public static boolean discoverFinish;
    
    public static boolean isStartFin;
    
    public static boolean isGetinfoFinish;
    
    public static boolean isFcp;
    
    public static boolean isTrustonic;

    public static boolean isSupportedTrustonic;
    
    public static boolean isRSA;
    
    /**
     * Null until startDiscovery gets metadata back.
     */
    public static List<AuthenticatorInfo> authenticators;
    
    /**
     * Size of authenticators taken right after discovery.
     */
    public static int authDefaultSize;

    public static String serverChallenge = "";
    
    /**
     * Lowercase hex SHA-256 of the device identifier string, 64 characters, or null when the
     * digest comes back null or empty.
     */
    public static String SERI_NUM;

    @SuppressLint({"MissingPermission", "HardwareIds", "SoonBlockedPrivateApi"})
    public static void generateSerialNum(Context context) {
        StringBuilder stringBuilder = new StringBuilder();
        // Below API 28 and from 29 on, the input is ANDROID_ID followed by Build.SERIAL. On
        // exactly 28 Build.getSerial() is used, which needs READ_PHONE_STATE.
        if (Build.VERSION.SDK_INT < 28) {
            stringBuilder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            stringBuilder.append(Build.SERIAL);
        } else if (Build.VERSION.SDK_INT == 28) {
            if (context.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                // Without the permission, returns leaving SERI_NUM and the preferences untouched.
                return;
            }
            stringBuilder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            stringBuilder.append(Build.getSerial());
        } else if (Build.VERSION.SDK_INT >= 29) {
            stringBuilder.append(Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
            stringBuilder.append(Build.SERIAL);

        }

        byte[] bytes = CryptoTools.digest(stringBuilder.toString(), "SHA256");
        String serialNumber = null;
        if (bytes != null && bytes.length > 0) {
            StringBuilder sb = new StringBuilder(bytes.length << 1);
            for (byte aByte : bytes) {
                // Masking turns the signed byte into 0..255, and values below 16 get a leading
                // zero so each byte is two digits; e.g. 0x0A gives "0a" and -1 gives "ff".
                int i = aByte & 0xff;
                if (i < 0x10) {
                    sb.append("0");
                }
                sb.append(Integer.toHexString(i));
            }
            serialNumber = sb.toString();
        }

        SERI_NUM = serialNumber;
        // Persisted to the private "authenticate" preferences only up to API 28.
        if (Build.VERSION.SDK_INT <= 28) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("authenticate", Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = sharedPreferences.edit();
            edit.putString("SERI_NUM", SERI_NUM).commit();
        }
    }

    public static void startDiscovery(Context context){
        RequestDispatcher requestDispatcher = new RequestDispatcher(context);
        FidoUtils fidoUtilsClone = new FidoUtils();
        fidoUtilsClone.status = GetInfoParams.GET_INFO;
        // Runs the GET_INFO request synchronously and reads its data; a null result leaves
        // authenticators and authDefaultSize as they were.
        Object result = requestDispatcher.dispatch(fidoUtilsClone).data;
        if (result != null) {
            MetadataList metadataList = (MetadataList) result;
            authenticators = metadataList.entries;
            authDefaultSize = authenticators.size();
            Logger2.logError("################authDefaultSize", authDefaultSize+"");
        }

        // With any FIDO client installed, a FidoOperationFragment with CODE_1 is posted on the UI
        // thread and discoverFinish is not set here.
        if(FidoUtils.getFidoClientPackages(context).length > 0) {
            FidoUtils.runOnUiThread(context, new FidoOperationFragment(
                    CodeConstants.CODE_1, null, null, null,
                    null));
        }else{
            discoverFinish = true;
        }
    }

    /**
     * Compares the id against each entry's authenticationAlgorithm; the loop doesn't stop, so the
     * last match wins.
     */
    public static AuthenticatorInfo findAuthenticatorById(short id) {
        AuthenticatorInfo found = null;
        if(authenticators != null){
            for(AuthenticatorInfo authenticatorInfo : authenticators){
                if(authenticatorInfo.authenticationAlgorithm == id){
                    found = authenticatorInfo;
                }
            }
        }

        return found;
    }

    /**
     * aaid must be non-null. Its all-lowercase and all-uppercase forms are each tried against an
     * entry's aaid, and the last match wins.
     */
    public static AuthenticatorInfo findAuthenticatorByAaid(String aaid) {
        AuthenticatorInfo found = null;
        if(authenticators != null){
            for(AuthenticatorInfo authenticatorInfo : authenticators){
                if(FidoUtils.equalsNonBlank(aaid.toLowerCase(), authenticatorInfo.aaid)
                || FidoUtils.equalsNonBlank(aaid.toUpperCase(), authenticatorInfo.aaid)){
                    found = authenticatorInfo;
                }
            }
        }

        return found;
    }
}
