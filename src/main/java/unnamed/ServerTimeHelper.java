/*
 * Estimates server time from the device clock and an offset learned from a server time string.
 * setServerTime updates the shared fields serverTimeMillis and timeOffsetMillis, and
 * getCurrentTime and the format methods read them. Until setServerTime is called, the offset is 0
 * and device time is returned.
 */
package unnamed;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ServerTimeHelper {
	public static final String TAG = "ux0";
	public long timeOffsetMillis = 0;//设备时间与服务器时间的偏差
	public long serverTimeMillis = System.currentTimeMillis();//记录最后一次获取到的服务器时间

	public ServerTimeHelper(){
	}

	/**
	 * 该方法返回当前的服务器时间,
	 * 当此处返回-1时，表示设备时间与服务器时间相差超过10天
	 */
	public long getCurrentTime() {
		long curr = System.currentTimeMillis() + timeOffsetMillis;

		// 864,000,000 ms is ten days; beyond that the -1 sentinel is returned instead of a time.
		if(Math.abs(serverTimeMillis - curr) > 1000*60*60*24*10L){
			return -1L;
		}
		return curr;
	}

	/**
	 * 调用此方法更新本地记录的获取到的服务器时间
	 * 此步骤是为了得到手机当前时间和服务器时间的差异
	 * @param serverTime    指明从服务器回包中解出来的时间
	 */
	public void setServerTime(String serverTime) {
		// Reset to device time first, so a failed parse leaves an offset of about 0.
		serverTimeMillis = System.currentTimeMillis();
		if (!TextUtils.isEmpty(serverTime)) {
			SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				serverTimeMillis = format.parse(serverTime).getTime();
			} catch (ParseException e) {
				Log2.error(TAG, e.getMessage());
			}
			long diffTimeOffsetMillis = serverTimeMillis-System.currentTimeMillis();
			//误差在10分钟内，修正为0
			timeOffsetMillis = (Math.abs(diffTimeOffsetMillis)<=1000*60*10L)?0:diffTimeOffsetMillis;
		}
	}

	/**
	 * 返回当前时间的format值
	 * @param format 指定时间格式
	 */
	public String formatCurrentTime(String format) {
		long currentMillis = getCurrentTime();
		// The -1 sentinel becomes the text "ERROR TIME" instead of a formatted date.
		if (currentMillis == -1L) {
			return "ERROR TIME";
		}
		SimpleDateFormat dataFormat = new SimpleDateFormat(format,Locale.CHINA);
		return dataFormat.format(new Date(currentMillis));
	}

	public String getFormattedTime() {
		return formatCurrentTime("yyyy-MM-dd HH:mm:ss");
	}
}
