package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.HashMap;

/**
 * 按股票代码保存最近一次完整的分时、K线数据包(缓存形式的字节)，曲线页回到前台时先画出来
 */
public class SnapshotCache {

	private final HashMap<String, byte[]> fenshi = new HashMap<String, byte[]>();

	private final HashMap<String, byte[]> kline = new HashMap<String, byte[]>();

	public synchronized void putFenshi(String code, byte[] data) {
		fenshi.put(code, data);
	}

	public synchronized void putKline(String code, byte[] data) {
		kline.put(code, data);
	}

	public synchronized Object getFenshi(String code) {
		return read(fenshi.get(code));
	}

	public synchronized Object getKline(String code) {
		return read(kline.get(code));
	}

	/** 缓存字节是数据包的序列化形式；读不出时为 null */
	private static Object read(byte[] data) {
		if (data == null) {
			return null;
		}
		try {
			ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(data));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		}
	}
}
