/*
 * Base for parsers that turn an InputStream into a DataStruct, holding an encoding name and a date
 * format for subclasses. saveAndReturnInputStream lets a subclass copy a response into a cache
 * file and still parse it from memory afterwards.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * 数据处理器
 */
public abstract class DataProcessor {

	public static final String UTF = "UTF-8";
	public static final String GBK = "GBK";
	/**编码集(GBK/UTF-8)*/
	public String mEncoding;
	public SimpleDateFormat sdf;

	public DataProcessor(){
		mEncoding = "";
		sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
	}

	public abstract DataStruct stuffNews(InputStream is);
	public abstract DataStruct stuffNews(InputStream is, String cacheDir, String cacheFile);

	/**
	 * 得到当前的编码集(GBK/UTF-8)
	 */
	public String getCharSet(){
		// The case-insensitive match normalises the name, e.g. "utf-8" gives "UTF-8"; any other
		// value, including the constructor's default, gives an empty string.
		if(UTF.equalsIgnoreCase(mEncoding)){
			return UTF;
		}else if(GBK.equalsIgnoreCase(mEncoding)){
			return GBK;
		}else{
			return "";
		}
	}

	public void setEncodingSet(String type){
		mEncoding = type;
	}

	/**
	 * 同步保存数据
	 */
	public InputStream saveAndReturnInputStream(InputStream is, String cacheDir, String cacheFile){
		StringBuilder sb = new StringBuilder();
		BufferedReader reader = new BufferedReader(new InputStreamReader(is));
		FileOutputStream fos = null;
		OutputStreamWriter osw = null;
		ByteArrayOutputStream baos = null;
		try {
			if (cacheDir != null && cacheFile != null) {
				// The path is plain concatenation, so cacheDir needs its trailing separator:
				// "cache/" + "a.txt" opens cache/a.txt.
				fos = new FileOutputStream(cacheDir + cacheFile);
				osw = new OutputStreamWriter(fos, "utf-8");

				baos = new ByteArrayOutputStream();
				byte[] buf = new byte[1024];
				int read = 0;
				while (-1 != (read = is.read(buf))) {
					baos.write(buf, 0, read);
				}

				// The bytes are decoded and written as UTF-8 whatever mEncoding holds.
				String returnData = new String(baos.toByteArray(), "utf-8");
				sb.append(returnData);
				osw.write(returnData);
				osw.flush();
			} else {
				String line;
				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}
			}

		} catch (IOException e) {
			e.printStackTrace();
			// Clearing baos makes any read or write failure end in a null return.
			baos = null;
		} finally {
			try {
				if(is != null){
					is.close();
				}
				if(fos != null){
					fos.close();
				}
				if(osw != null){
					osw.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		// Only the caching branch fills baos, so without both cacheDir and cacheFile the method
		// returns null.
		if (baos != null) {
			return new ByteArrayInputStream(baos.toByteArray());
		}
		return null;
	}
}
