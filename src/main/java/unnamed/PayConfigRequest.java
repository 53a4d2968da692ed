package unnamed;

import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

/**
 * 付费配置请求：在后台线程上取付费配置地址的内容，每行“数据号=值”，
 * 在界面线程上交给监听者(值为整数的按 Integer，其余按 String)。取不到时什么也不交。
 */
public class PayConfigRequest implements Runnable {

	private String url;

	private PayConfigListener listener;

	private final Handler handler = new Handler(Looper.getMainLooper());

	public void setUrl(String url) {
		this.url = url;
	}

	public void setListener(PayConfigListener listener) {
		this.listener = listener;
	}

	public void request() {
		if (url == null || listener == null) {
			return;
		}
		Thread thread = new Thread(this, "PayConfigRequest");
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	public void run() {
		final HashMap<Integer, Object> config = new HashMap<Integer, Object>();
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(conn.getInputStream(), "UTF-8"));
			try {
				String line;
				while ((line = reader.readLine()) != null) {
					int eq = line.indexOf('=');
					if (eq <= 0) {
						continue;
					}
					int id;
					try {
						id = Integer.parseInt(line.substring(0, eq).trim());
					} catch (NumberFormatException e) {
						continue;
					}
					String value = line.substring(eq + 1).trim();
					try {
						config.put(id, Integer.valueOf(value));
					} catch (NumberFormatException e) {
						config.put(id, value);
					}
				}
			} finally {
				reader.close();
			}
		} catch (Exception e) {
			return;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		if (config.isEmpty()) {
			return;
		}
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.receiveSMSPayConfigData(config);
			}
		});
	}
}
