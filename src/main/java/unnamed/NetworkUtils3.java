/*
 * Maps a mobile connection to numeric APN codes and finds the device's local IP address.
 * getMobileApnType matches the connection's APN name against a fixed set of names, and falls back
 * to the telephony provider's preferred-APN row on platform level 16 or lower. toApnCode folds
 * those results into a second, smaller code set. resolveApnType chains the two, but only when the
 * incoming apnType is 2. getLocalIpAddress walks the active interfaces independently of the APN
 * logic.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

public class NetworkUtils3 {

    public static final Uri PREFERRED_APN_URI = Uri.parse("content://telephony/carriers/preferapn");
    
    public static int getMobileApnType(Context context,
			NetworkInfo info) {
		int ret = 1;
		String apnName = info.getExtraInfo();
		PushLogger.log(new Object[]{"getMobileApnType apnName = "+apnName});
		if (null != apnName) {
			// Lowercasing lets names such as "CMWAP" or "CmNet" match the lowercase literals
			// below.
			apnName = apnName.toLowerCase();
			if (apnName.equals("cmwap")) {
				ret = 6;
			} else if (apnName.equals("3gwap")) {
				ret = 2;
			} else if (apnName.equals("uniwap")) {
				ret = 4;
			} else if (apnName.equals("cmnet")) {
				ret = 5;
			} else if (apnName.equals("3gnet")) {
				ret = 1;
			} else if (apnName.equals("uninet")) {
				ret = 3;
			} else {
				ret = 0;
			}
		} else {
			// A null APN name is treated like an unrecognised one; both leave 0, which triggers
			// the provider lookup below.
			ret = 0;
		}
		if (ret == 0) {//使用手机label下面的  设备-接入点apn
			// The preferred-APN query runs only on level 16 or lower; on newer platforms an
			// unrecognised name stays 0.
			if (Build.VERSION.SDK_INT <= 16) {
				ContentResolver resolver = context.getContentResolver();
				Cursor cursor = resolver.query(PREFERRED_APN_URI, null, null, null, null);
				if (cursor != null) {
					if (cursor.moveToFirst()) {// 存在current
						int userIndex = cursor.getColumnIndex("user");
						if (userIndex > -1) {
							String user = cursor.getString(userIndex);
							if (user != null && user.length() > 0) {
								// Only the "user" column of the first row is checked; a value
								// starting with "ctwap" gives 8, "ctnet" gives 7, and anything
								// else keeps 0.
								if (user.startsWith("ctwap"))
									ret = 8;
								else if (user.startsWith("ctnet"))
									ret = 7;
							}
						}
					}
					// The cursor is closed whether or not a first row existed.
					cursor.close();
				}
			}
		}
		return ret;
	}
    
    /**
     * Remaps getMobileApnType results, e.g. "cmnet" gives 5, which becomes 2 here. Inputs 1, 3, 5
     * and 7 all collapse to 2, and any code not listed, including 0, gives 0.
     */
    public static int toApnCode( int apnCode ) {
    	int apnType;
    	switch ( apnCode ) {
    	case 8:
    		apnType = 6;
    		break;
    		
    	case 2:
    		apnType = 5;
    		break;
    		
    	case 1:
    	case 5:
    	case 3:
    	case 7:
    		apnType = 2;
    		break;
    		
    	case 6:
    		apnType = 3;
    		break;
    		
    	case 4:
    		apnType = 4;
    		break;

    	default:
    	      apnType = 0;
    		break;
    	}
    	return apnType;
    }
    
    /**
     * Returns the first address of the requested family from an up, non-loopback interface, or
     * null if none matches or enumeration throws SocketException.
     */
    public static String getLocalIpAddress(boolean useIPv4) {  
        try {  
            for (Enumeration<NetworkInterface> intf = NetworkInterface.getNetworkInterfaces(); intf.hasMoreElements();) {  
                NetworkInterface network = intf.nextElement();  
  
                if (!network.isUp())  
                    continue;  
  
                for (Enumeration<InetAddress> enumIpAddr = network.getInetAddresses(); enumIpAddr.hasMoreElements();) {  
                    InetAddress addr = enumIpAddr.nextElement();  
                      
                    if (addr.isLoopbackAddress()) {  
                        continue;  
                    }  
                      
                    String ipAddr = addr.getHostAddress();
                    // Any address containing ':' is treated as IPv6.
                    boolean isIPv4 = ipAddr.indexOf(':')<0;
                    
                    if(useIPv4) {
                        if(isIPv4) {
                            return ipAddr;  
                        }
                    } else {
                        if(!isIPv4) {
                            // An IPv6 zone suffix is cut off and the rest uppercased, e.g.
                            // "fe80::1%wlan0" becomes "FE80::1".
                            int zoneIndex = ipAddr.indexOf('%');
                                  
                            return zoneIndex < 0 ? ipAddr.toUpperCase() : ipAddr.substring(0, zoneIndex).toUpperCase(); 
                        }
                    }
                }  
            }  
        } catch (SocketException e) {  
            e.printStackTrace();  
        }  
        return null;  
    }  
    
    public static int resolveApnType(int apnType, NetworkInfo mobNetInfo,
                                     Context context) {
        int ret = apnType;
        // Only type 2 is refined; e.g. APN "uniwap" gives 4, and toApnCode keeps it 4. Any other
        // apnType is returned unchanged.
        if (apnType == 2) {
            ret = toApnCode(NetworkUtils3.getMobileApnType(context, mobNetInfo));
        }
        return ret;
    }
    
   
 
}
