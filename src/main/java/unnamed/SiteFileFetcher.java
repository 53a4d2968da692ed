/*
 * Downloads one remote file into a ".tmp" file on a background thread, resuming from a byte offset
 * kept in a sibling ".rbd" progress file of three longs: downloaded bytes, total bytes and
 * last-modified time. start2 runs prepareDownload to load or discard saved progress and open the
 * temp file, then starts a thread on run. run calls doFetch, and calls it a second time only when
 * the first call found the remote file changed. doFetch sends a Range request, checks the reported
 * size and date against saved progress, streams into fileAccess and saves progress as it ends; run
 * then renames the temp file onto the target or removes leftovers. Errors reach the listener as
 * numeric codes through notifyError.
 */
package unnamed;

import com.evtanix.android.service.update.EQFileAccess;
import com.evtanix.android.service.update.EQSiteInfoBean;
import com.evtanix.android.service.update.NoSSLv3SocketFactory;
import com.evtanix.middleware.MiddlewareProxy;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class SiteFileFetcher implements Runnable {
	/**
	 * Volatile because stop() is called from another thread while the read loop in doFetch checks
	 * this flag after each buffer.
	 */
	public volatile boolean stopped; // 是否停止下载
	/**
	 * Offset written so far; sent as the Range start and stored as the first long of the progress
	 * file.
	 */
	public long downloadedBytes = 0;
	/**
	 * Full remote size from Content-Length or Content-Range; zero until known.
	 */
	public long totalBytes = 0;

	/**
	 * Server Last-Modified value recorded at the first size query; a different value on a later
	 * request forces a restart.
	 */
	public long lastModified = 0;
	/**
	 * Cleared by prepareDownload when saved progress is partial, so doFetch compares against the
	 * saved total instead of recording a new one.
	 */
	public boolean needsSizeQuery = true;
	public DownloadListener2 listener;
	public EQSiteInfoBean siteInfo;
	/**
	 * Cleared when the server reports no length: the body is then read to end of stream, progress
	 * is not saved and the listener gets no progress calls.
	 */
	public boolean downloading = true;
	public File progressFile;
	public String threadName;
	public EQFileAccess fileAccess;
	public static final String TAG = "EQSiteFileFetch";
	public static final int BUFFER_SIZE = 4096;
	public static final String MESSAGE_A = "下载失败，请稍后重试";
	public static final String MESSAGE_B = "网络断开，稍后继续下载";
	public String fileName;

	public boolean errorOccurred = false;
	public boolean needRetry = false;
	/**
	 * Set only for error code 5 and only when a listener exists; together with needRetry it keeps
	 * run from removing this fetcher.
	 */
	public boolean retryPending = false;
	/**
	 * Incremented by every prepareDownload; run keeps a pending retry only while this is below 5.
	 */
	public int retryCount = 0;
	/**
	 * Passes every check to the platform default hostname verifier; installed on HTTPS connections
	 * only when MiddlewareProxy reports the ignore-certificate flag.
	 */
	public static final HostnameVerifier ALLOW_ALL_HOSTNAMES = new HostnameVerifier() {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};
	/**
	 * Each method looks up the platform trust manager anew and delegates to it; getAcceptedIssuers
	 * returns an empty array if that lookup fails.
	 */
	public TrustManager[] trustManagers = { new X509TrustManager() {
		@Override
		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			platformTrustManager().checkClientTrusted(chain, authType);
		}

		@Override
		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			platformTrustManager().checkServerTrusted(chain, authType);
		}

		@Override
		public X509Certificate[] getAcceptedIssuers() {
			try {
				return platformTrustManager().getAcceptedIssuers();
			} catch (CertificateException e) {
				return new X509Certificate[0];
			}
		}
	} };

	/**
	 * Initialising the default TrustManagerFactory with a null KeyStore loads the system trust
	 * store; the first X509TrustManager found is returned and security errors are rethrown as
	 * CertificateException.
	 */
	private static X509TrustManager platformTrustManager() throws CertificateException {
		try {
			TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			tmf.init((KeyStore) null);
			for (TrustManager tm : tmf.getTrustManagers()) {
				if (tm instanceof X509TrustManager) {
					return (X509TrustManager) tm;
				}
			}
		} catch (GeneralSecurityException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}
	/**
	 * Kept as a field so closeStreams can close it.
	 */
	public DataOutputStream progressOutput;

	public SiteFileFetcher(EQSiteInfoBean siteInfoBean, String threadName) {
		this.threadName = threadName;
		siteInfo = siteInfoBean;
		needRetry = siteInfoBean.ismNeedRetry();
		this.fileName = siteInfo.getFileName();
	}

	private void prepareDownload() throws IOException {
		downloading = true;
		errorOccurred = false;
		stopped = false;
		retryPending = false;
		// Counts attempts, including the first, for the retry limit in run.
		retryCount++;

		if (fileName == null || "".equals(fileName)) {
			progressFile = new File(siteInfo.getFilePath() + File.separator + "hexin" + ".rbd");
		} else {
			// 46 is the character '.', so "app.apk" gives "app.rbd"; a name without a dot leaves
			// progressFile as it was and no progress is loaded.
			int i = fileName.lastIndexOf(46);
			if (i != -1) {

				progressFile = new File(siteInfo.getFilePath() + File.separator + fileName.substring(0, i) + ".rbd");
			}
		}

		if (progressFile != null && progressFile.exists()) {
			loadProgress();
			// Saved 500 of 1000 resumes at 500; saved 1000 of 1000, or a zero total, deletes both
			// files and starts from zero.
			if ((totalBytes > 0) && (downloadedBytes < totalBytes)) {
				needsSizeQuery = false;
			} else {
				cleanupFiles();
				downloadedBytes = 0L;
				totalBytes = 0L;
				lastModified = 0L;
			}
		}
		String tmpFileName = siteInfo.getFilePath() + File.separator + fileName + ".tmp";
		// The temp file is opened at the resume offset so new bytes follow the ones already on
		// disk.
		fileAccess = new EQFileAccess(tmpFileName, downloadedBytes);
	}

	private boolean hasListener() {
		return listener != null;
	}

	/**
	 * Returns true only when the remote file changed and the caller must fetch again from zero;
	 * every other outcome returns false.
	 */
	private synchronized boolean doFetch() {
		Logger2.debug("EQSiteFileFetch", "newFetch 开始下载");
		// && binds before ||, so this ends when the known total is reached, or whenever stopped is
		// set.
		if (!needsSizeQuery && downloadedBytes >= totalBytes || stopped)// 下载完成或者停止下载
			return false;

		HttpURLConnection conn = null;
		InputStream inputStream = null;
		boolean restarting = false;
		try {
			URL url = new URL(siteInfo.getSiteURL());
			String protocol = url.getProtocol().toLowerCase();
			if (protocol.equals("https")) {
				SSLContext sc = SSLContext.getInstance("TLS");
				if (MiddlewareProxy.isIgnoreCertificateVerify()) {
					sc.init(null, trustManagers, null);
				} else {
					sc.init(null, null, null);
				}
				// Sets the process-wide default factory for HttpsURLConnection, not just this
				// connection.
				HttpsURLConnection.setDefaultSSLSocketFactory(new NoSSLv3SocketFactory(sc.getSocketFactory()));
				conn = (HttpsURLConnection) url.openConnection();

				if (MiddlewareProxy.isIgnoreCertificateVerify()) {
					((HttpsURLConnection) conn).setHostnameVerifier(ALLOW_ALL_HOSTNAMES);
				}
			} else {
				conn = (HttpURLConnection) url.openConnection();
			}

			// Asks only for bytes from the current offset, e.g. "bytes=500-" after 500 bytes.
			conn.setRequestProperty("RANGE", "bytes=" + downloadedBytes + "-");
			conn.setReadTimeout(30000);
			conn.setConnectTimeout(10000);
			int responseCode = conn.getResponseCode();
			if (responseCode > 400) {
				notifyError(6);
				Logger2.debug("EQSiteFileFetch", "responseCode:" + responseCode);
				return false;
			}

			// For a 206 response, Content-Length covers only the remaining part;
			// parseContentLength prefers the full size from Content-Range.
			long contentLength = parseContentLength(conn);
			if (contentLength <= 0) {
				downloading = false;
				if (progressFile != null && progressFile.exists()) {
					progressFile.delete();
				}
				downloadedBytes = 0L;
				totalBytes = 0L;
				lastModified = 0L;
			}
			long sLastModified = conn.getLastModified();
			boolean isFirstNotifyProgress = true;

			// Three cases: a first size query records the total and date; an unchanged total and
			// date resumes; anything else, including a full response to a range request, restarts.
			if ((needsSizeQuery) && (contentLength > 0L)) {
				needsSizeQuery = false;
				totalBytes = contentLength;
				lastModified = sLastModified;

				// Saved at once so an interrupted first attempt can resume with the recorded size
				// and date.
				saveProgress();
			} else if (((totalBytes == 0) || (totalBytes == contentLength))
					&& (((lastModified == 0) || (sLastModified == lastModified)))
					&& ((downloadedBytes == 0) || (responseCode == HttpURLConnection.HTTP_PARTIAL))) {
				// E.g. saved 500 of 1000 with the same date and a 206 whose Content-Range gives
				// 1000; the listener hears the resumed position once, and later progress calls are
				// not marked first.
				if ((downloadedBytes > 0L) && (downloadedBytes < totalBytes)) {
					Logger2.debug("EQSiteFileFetch", "has download some ,continue to download");
					if (hasListener()) {
						listener.onNotifyProgress(fileName, true, downloadedBytes, totalBytes);
						isFirstNotifyProgress = false;
					}
				}
			} else {

				Logger2.debug("EQSiteFileFetch", "file has changed：stop，restart to download:" + downloadedBytes + "end:"
						+ totalBytes + "nLastModifity:" + lastModified + "sLastModified:" + sLastModified);
				// totalBytes and lastModified are left as they are, but needsSizeQuery makes the
				// next doFetch overwrite them; returning true sends run back for a fresh request.
				fileAccess.close();
				cleanupFiles();
				needsSizeQuery = true;
				downloadedBytes = 0L;
				restarting = true;
				return true;
			}

			inputStream = conn.getInputStream();

			byte[] buffer = new byte[BUFFER_SIZE];

			while (true) {
				int bytesRead = inputStream.read(buffer, 0, buffer.length);
				// With downloading cleared the total check is skipped, so reading goes on until
				// end of stream or a stop.
				if ((bytesRead <= 0) || (((downloadedBytes >= totalBytes) && (downloading)) || stopped))
					break;
				int nWrite = fileAccess.write(buffer, 0, bytesRead);
				// Advances by the count the file accepted, which is also the next Range offset.
				downloadedBytes += nWrite;
				if ((hasListener()) && (downloading)) {
					listener.onNotifyProgress(fileName, isFirstNotifyProgress, downloadedBytes, totalBytes);

					Logger2.debug("EQSiteFileFetch", "onNotifyProgress:" + fileName + isFirstNotifyProgress
							+ downloadedBytes + totalBytes);
				}
				isFirstNotifyProgress = false;
			}
		} catch (SocketTimeoutException e) {
			// Timeouts use code 5, which notifyError marks for retry.
			notifyError(5);
			e.printStackTrace();
		} catch (IOException e) {
			String error = e.toString();
			if (error != null) {
				error = error.toLowerCase();
			}
			// Messages are lowercased so timeout or reset texts from the socket layer also map to
			// the retryable code 5; other I/O failures use 4.
			if (error.contains("etimedout") || error.contains("connecttion timed out") || error.contains("econnreset")) {
				notifyError(5);
			} else {
				notifyError(4);
			}

			e.printStackTrace();
		} catch (Exception e) {
			// Any other failure, such as a malformed URL, uses code 7.
			notifyError(7);
			e.printStackTrace();
		} finally {
			if (restarting) {
				// the remote file changed: progress is not saved and the fetch is restarted
				if (conn != null) {
					conn.disconnect();
				}
				if (hasListener()) {
					listener.onNotifyStoped(true);
				}
			} else {
				// Progress is saved even after an error so the next attempt resumes from the bytes
				// already written.
				if (downloading) {
					saveProgress();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {

						e.printStackTrace();
					}
				}
				// Also closes fileAccess, so run reopens it before a second doFetch.
				closeStreams();
				if (conn != null) {
					conn.disconnect();
				}

				if (hasListener()) {
					listener.onNotifyStoped(false);
				}
			}
		}
		return false;
	}

	/**
	 * Reads the three longs in the order saveProgress writes them; a read failure keeps whatever
	 * values were read before it.
	 */
	private void loadProgress() {
		DataInputStream progressInput = null;
		try {
			progressInput = new DataInputStream(new FileInputStream(progressFile));
			downloadedBytes = progressInput.readLong();
			totalBytes = progressInput.readLong();

			lastModified = progressInput.readLong();
			progressInput.close();
		} catch (IOException e) {

			e.printStackTrace();
		} catch (Exception e) {

			e.printStackTrace();
		} finally {
			if (progressInput != null) {
				try {
					progressInput.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Overwrites the progress file with 24 bytes; failures are only printed, so a download goes on
	 * without saved progress.
	 */
	private synchronized void saveProgress() {
		try {
			progressOutput = new DataOutputStream(new FileOutputStream(progressFile));
			progressOutput.writeLong(downloadedBytes);
			progressOutput.writeLong(totalBytes);
			progressOutput.writeLong(lastModified);
			progressOutput.close();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setListener(DownloadListener2 listener) {
		this.listener = listener;
	}

	/**
	 * Waits 100 ms before deleting the progress and temp files; an interrupted wait is ignored.
	 */
	public void cleanupFiles() {
		try {
			Thread.sleep(100L);
		} catch (InterruptedException e) {
		}

		if (progressFile != null && progressFile.exists()) {
			progressFile.delete();
		}

		String tmpFileName = siteInfo.getFilePath() + File.separator + fileName + ".tmp";
		File tmpFile = new File(tmpFileName);
		if (tmpFile.exists()) {
			tmpFile.delete();
		}
	}

	public DownloadListener2 getListener() {
		return listener;
	}

	public EQSiteInfoBean getSiteInfo() {
		return siteInfo;
	}

	public void stop() {
		Logger2.debug("EQSiteFileFetch", "setStop");
		// The read loop sees this at its next buffer; a doFetch not yet started returns at once.
		stopped = true;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null) {
			return false;
		}

		if (SiteFileFetcher.class != obj.getClass()) {
			return false;
		}
		SiteFileFetcher other = (SiteFileFetcher) obj;
		if (siteInfo == null) {
			if (other.siteInfo != null) {
				return false;
			}
		} else if (!siteInfo.equals(other.siteInfo)) {
			return false;
		}
		return true;
	}

	/**
	 * Prepares on the calling thread so a failure to open the temp file unregisters the fetcher
	 * and returns false without starting a thread.
	 */
	public boolean start2() {

		try {
			prepareDownload();
		} catch (IOException e) {
			e.printStackTrace();
			closeStreams();
			AppDownloadManager.getInstance().removeFetch(this);
			return false;
		}
		new Thread(this, threadName).start();
		return true;
	}

	@Override
	public int hashCode() {
		int prime = 31;
		int result = 1;
		result = prime * result + (siteInfo == null ? 0 : siteInfo.hashCode());
		return result;
	}

	@Override
	public void run() {

		try {

			if (doFetch()) {
				String tmpFileName = siteInfo.getFilePath() + File.separator + fileName + ".tmp";
				// After a restart the temp file was deleted and closed, so a new one is opened at
				// offset 0.
				fileAccess = new EQFileAccess(tmpFileName, downloadedBytes);
				doFetch();
			}
			// Completes when all bytes arrived, or when the length was unknown and neither an error
			// nor a stop occurred. The temp file then replaces any existing target.
			if ((totalBytes == downloadedBytes && downloadedBytes > 0) || (!downloading && !stopped && (downloadedBytes >= 0))
					&& !errorOccurred) {
				Logger2.debug("EQSiteFileFetch", "newFetch 下载结束");
				fileAccess.close();

				if (progressFile != null) {
					progressFile.delete();
				}
				String filename = siteInfo.getFilePath() + File.separator + fileName;

				String tmpFileName = filename + ".tmp";
				File tmp = new File(tmpFileName);
				File file = new File(filename);
				// The target is deleted first so the rename can take its place.
				if (file.exists()) {
					file.delete();
				}
				tmp.renameTo(file);
				if (hasListener()) {
					listener.onNotifyfinish(siteInfo);
				}
			} else if ((downloadedBytes == 0) && (totalBytes == 0)) {
				// Nothing downloaded and no size known, e.g. a failure before any response:
				// leftover progress and temp files are removed.
				if (progressFile != null) {
					progressFile.delete();
				}

				String filename = siteInfo.getFilePath() + File.separator + fileName;

				String tmpFileName = filename + ".tmp";
				File tmp = new File(tmpFileName);

				if (tmp.exists()) {
					tmp.delete();
				}

			} else if (totalBytes > downloadedBytes) {

			}
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// E.g. with retries enabled, a third attempt that timed out leaves retryCount 3 and
			// retryPending set, so the fetcher stays registered; otherwise it is removed.
			if (needRetry) {
				if (retryPending && retryCount < 5) {
				} else {
					Logger2.info("EQSiteFileFetch", "removeEQSiteFileFetch");
					AppDownloadManager.getInstance().removeFetch(this);
				}
			} else {
				Logger2.info("EQSiteFileFetch", "removeEQSiteFileFetch");
				AppDownloadManager.getInstance().removeFetch(this);
			}
		}
	}

	private void notifyError(int errorNum) {
		// errorOccurred is set for every code, even without a listener, and blocks completion of
		// an unknown-length download in run.
		this.errorOccurred = true;
		if (hasListener()) {
			if (errorNum == 5) {
				retryPending = true; // 需要重试
			}
			listener.onNotifyDownLoadError(errorNum, siteInfo);
		}
	}

	/**
	 * Starts from Content-Length (-1 when absent); a Content-Range total overrides it, e.g. "bytes
	 * 500-999/1000" gives 1000. Header keys are scanned from index 1, past the status line. A
	 * parse failure reports code 8 and returns the Content-Length value.
	 */
	public long parseContentLength(HttpURLConnection connection) { // 解析总的文件长度
		long size = 0;
		if (connection == null) {
			return 0;
		}
		try {
			size = connection.getContentLength();

			String ckey;
			for (int i = 1; (ckey = connection.getHeaderFieldKey(i)) != null; ++i) {
				if ("content-range".equals(ckey.toLowerCase())) {
					// bytes 13-79/780
					String cvalue = connection.getHeaderField(ckey);
					if (cvalue.startsWith("bytes ")) {
						String[] token = cvalue.split("/");
						if (token.length >= 2) {
							size = Integer.parseInt(token[1].trim());
						}
					}
					break;
				}
			}

		} catch (NumberFormatException e) {
			e.printStackTrace();
			notifyError(8);
		} catch (Exception e) {
			notifyError(8);
		}

		return size;
	}

	public void closeStreams() {
		if (progressOutput != null) {
			try {
				progressOutput.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (fileAccess != null) {
			fileAccess.close();
		}
	}
}
