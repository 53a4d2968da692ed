/*
 * Runs one TCP session that carries length-framed byte packets. openSession connects on a
 * background thread, then starts a receive thread and a send thread that share the stream fields.
 * send only queues a payload, and the send thread takes it off the queue, puts a 13-byte header in
 * front and writes it. The receive thread finds each header, reads the payload it announces and
 * hands that payload to the session listener. closeSession shuts the streams before it flags the
 * threads to stop, then resets the status to 7 and drops both listeners.
 */
package com.evtanix.plat.android.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.UnknownHostException;
import java.util.LinkedList;
import java.util.Queue;

import unnamed.CommunicationSession;
import unnamed.ManagedThread;
import unnamed.Logger2;
import unnamed.ServerInfo;

public class Socket extends CommunicationSession {
	public static final String TAG = "Socket";// 调试信息TAG
	public java.net.Socket sc;
	public SendThread sendThread;
	public ServerInfo serverInfo;
	public ReceiveThread receiveThread;
	public InputStream is;
	public OutputStream os;
	/**
	 * Holds the 13-byte header being read, reused for every incoming frame and only touched by the
	 * receive thread.
	 */
	public byte[] m_szPackHead = new byte[13];
	/**
	 * Outgoing payloads in arrival order; it is also the monitor that send and the send thread use
	 * to wait and notify.
	 */
	public Queue<byte[]> queue = new LinkedList<byte[]>();
	/**
	 * Payloads of up to 10240 bytes are read into this shared array, so a listener must copy the
	 * data before returning because the next frame overwrites it.
	 */
	public byte[] buffer = new byte[10240];

	public Socket(int sessionType, ServerInfo serverInfo) {
		super(sessionType);
		this.serverInfo = serverInfo;
	}

	/**
	 * Shuts down output, then input, then closes the socket, nulling each field even when closing
	 * throws. Closing the socket also makes a blocked read on the receive thread fail.
	 */
	private synchronized void close() {
		if (null != os) {
			try {
				sc.shutdownOutput();
				os.close();
			} catch (IOException e) {

			} finally {
				os = null;
			}
		}

		if (null != is) {
			try {
				sc.shutdownInput();
				is.close();
			} catch (IOException e) {

			} finally {
				is = null;
			}
		}

		if (null != this.sc) {
			try {
				this.sc.close();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {
				this.sc = null;
			}
		}
	}

	private void startReceiveThread() {
		receiveThread = new ReceiveThread("ReceiveThread");
		receiveThread.start();
	}

	private void startSendThread() {
		sendThread = new SendThread("SendThread");
		sendThread.start();
	}

	/**
	 * Sets the done flag on both threads. Only the send thread is interrupted, which wakes it from
	 * queue.wait; the receive thread ends when its read fails after close.
	 */
	private synchronized void stopThread() {
		if (null != sendThread) {
			sendThread.setDone(true);
			if (sendThread.isAlive()) {
				sendThread.interrupt();
			}
			sendThread = null;
		}

		if (null != receiveThread) {
			receiveThread.setDone(true);
			receiveThread = null;
		}
	}

	/**
	 * Consumes the queue until done, writing one framed packet per queued array.
	 */
	public class SendThread extends ManagedThread {

		public SendThread(String name) {
			super(name);
		}

		/**
		 * Status 4 is set once the writer starts. Any exception ends the thread with status 9, and
		 * the finally block clears the queue, so unsent payloads are dropped.
		 */
		@Override
		public void run() {
			setRunning(true);
			setSessionStatus(4);
			try {
				while (!isDone()) {
					synchronized (queue) {
						while (queue != null && queue.isEmpty()) {
							try {
								queue.wait();
							} catch (InterruptedException e) {
								// An interrupt only leaves the wait loop when done is set;
								// otherwise the thread waits again.
								if (isDone()) {
									break;
								}
							}
						}
					}
					// After waking from an interrupt the queue may still be empty, so the loop
					// goes back to check isDone.
					if (queue == null || queue.isEmpty()) {
						continue;
					}
					// Polled under the queue lock, as send offers under it.
					byte[] data;
					synchronized (queue) {
						data = queue.poll();
					}
					if (null != data) {
						// Header and payload are copied into one array so each frame goes out in a
						// single write followed by a flush.
						byte[] prefix = writeHexinPackageProtocol(data.length);
						byte[] buffer = new byte[prefix.length + data.length];
						System.arraycopy(prefix, 0, buffer, 0, prefix.length);
						System.arraycopy(data, 0, buffer, prefix.length,
								data.length);
						os.write(buffer, 0, buffer.length);
						os.flush();
						if(Logger2.isDebug()){
							Logger2.logInfo("info", -1, -1, -1, "Socket_SendThread_run::info=send ok");
						}
						setDataStatus(11, Socket.this);
					}
				}
			} catch (IOException ex) {
				Logger2.error(TAG, "Send thread IOException happend");
				ex.printStackTrace();
				setDataStatus(9, Socket.this);
			} catch (Exception ex) {
				Logger2.error(TAG, "Send thread Exception happend");
				ex.printStackTrace();
				setDataStatus(9, Socket.this);
			} finally {
				if (queue != null) {
					queue.clear();
				}
				setRunning(false);
			}
		}
	}

	/**
	 * Reads frames until done, EOF or an error, passing each payload to sessionDataListener.
	 */
	public class ReceiveThread extends ManagedThread {
		public ReceiveThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			setRunning(true);
			try {
				while (!isDone()) {
					try {
						int readBytes = 0;
						int preIndex = 0;
						// 指使命令
						while (preIndex < 4) {
							readBytes = is.read();
							if (readBytes == -1) {// EOF
								Logger2.error(TAG, "Sever disconnect the session");
								setDataStatus(10,
										Socket.this);
								return;
							}
							if (readBytes == 253) {
								m_szPackHead[preIndex] = (byte) readBytes;
								preIndex++;
							} else {
								preIndex = 0;
							}
						}

						int tailIndex = preIndex;
						int count = 0;
						// Fills header bytes 4 to 12 without checking each read for -1. Only the
						// final byte is tested, and a header that does not end in zero is dropped
						// by scanning for the next marker.
						while (tailIndex < 13) {
							readBytes = is.read();
							m_szPackHead[tailIndex] = (byte) readBytes;
							tailIndex++;
						}
						// the header must end with a zero byte
						if (readBytes == 0) {
							String szDataLen = new String(m_szPackHead, 4,
									8);
							int dataLen = 0;
							try {
								// Bytes 4 to 11 are eight ASCII hex digits, for example "0000012c"
								// gives 300. A length of zero or less, or text that is not hex,
								// skips the frame.
								dataLen = Integer.parseInt(szDataLen, 16);
								if (dataLen <= 0) {
									continue;
								}
							} catch (NumberFormatException e) {
								e.printStackTrace();
								continue;
							}
							byte[] dataBuffer = buffer;
							if (dataLen > buffer.length) {
								// The variable holds used heap (total minus free), so the test
								// compares dataLen with maxMemory minus used heap. When that fails
								// it reports status 13 and continues without reading the payload.
								long freeMemory = Runtime.getRuntime().totalMemory()
										- Runtime.getRuntime().freeMemory();
								if (dataLen >= (Runtime.getRuntime().maxMemory() - freeMemory)) {
									setDataStatus(13,
											Socket.this);
									Logger2.log(TAG,
											"Receive thread insufficient memory.");
									continue;
								} else {
									dataBuffer = new byte[dataLen];
								}
							}
							int readLen = 0;
							count = 0;
							// read can return fewer bytes than asked for, so the loop keeps
							// reading until exactly dataLen bytes have arrived.
							while (readLen != dataLen) {
								count = is.read(dataBuffer, readLen,
										dataLen - readLen);
								if (count == -1) {// EOF
									Logger2.error(TAG, "Sever disconnect the session");
									setDataStatus(10,
											Socket.this);
									return;
								}
								readLen += count;
							}
							if (null != sessionDataListener) {
								try {
									Logger2.logEvent(-1, -1, -1, 7, 
											"FRAME_RECEIVE_PACKAGE");
									receiveTotalDataUsage += dataLen;
									Logger2.log("DataUsage", "dataLen=" + dataLen	+ ",receiveTotalDataUsage=" + receiveTotalDataUsage + "B, " + receiveTotalDataUsage * 1.0 / 1024 + "KB, " + receiveTotalDataUsage * 1.0 / 1024 / 1024 + "M");
									Logger2.logEvent(-1, -1, -1, 7, "FRAME_RECEIVE_PACKAGE");
									if(Logger2.isDebug()){
										Logger2.logInfo("info", -1, -1, -1, "Socket_ReceiveThread_run::dataLen=" + dataLen +",sessionTpe=" +getSessionType());
									}
									sessionDataListener.dataReceived(dataBuffer, 0,
											dataLen, getSessionType());
								} catch (Exception ex) {
									ex.printStackTrace();
								}
							}
						}
					} catch (IOException ex) {
						Logger2.error(TAG, "Receive thread IO exception happend "
								+ ex.getMessage());
						ex.printStackTrace();
						setDataStatus(10,
								Socket.this);
						break;
					} catch (Exception ex) {
						Logger2.error(TAG, "Receive thread exception happend "
								+ ex.getMessage());
						ex.printStackTrace();
						setDataStatus(10,
								Socket.this);
						break;
					}
				}
			} finally {
				setRunning(false);
			}
		}
	}

	/**
	 * Builds the 13-byte header: four 253 bytes, eight ASCII '0' characters, then a zero byte.
	 * Each hex digit of len is copied so the last one lands at index 11. For len 300, "12c" starts
	 * at 12 - 3 = 9, giving "0000012c" in bytes 4 to 11.
	 */
	public static byte[] writeHexinPackageProtocol(int len) throws Exception {
		byte[] map = new byte[13];
		int offset = 0;
		for (offset = 0; offset < 4; offset++) {
			map[offset] = (byte) 253;
		}
		for (int i = 0; i < 8; i++) {
			map[offset + i] = 48;// 命令长度初始化为0
		}
		String hexLen = Integer.toHexString(len);
		System.arraycopy(hexLen.getBytes(), 0, map,
				(13 - 1) - hexLen.length(),
				hexLen.length());
		map[map.length - 1] = 0;
		return map;
	}

	@Override
	public void send(byte[] buffer, boolean wakelock, int frameID,
			int packageID) {
		// A null payload is ignored and is not counted.
		if (buffer == null) {
			return;
		}
		sendTotalDataUsage += buffer.length;
		int totalDataUsage = sendTotalDataUsage + receiveTotalDataUsage;
		if (Logger2.isDebug()) {
			Logger2.logInfo(
					"info",
					frameID,
					-1,
					packageID,
					"Socket_send::info=send buffer.length="
							+ buffer.length
							+ "B, "
							+ "sendTotalDataUsage="
							+ sendTotalDataUsage
							+ "B, "
							+ sendTotalDataUsage * 1.0
							/ 1024
							+ "KB, "
							+ sendTotalDataUsage * 1.0
							/ 1024
							/ 1024
							+ "MB, "
							+ "total="
							+ totalDataUsage
							+ "B, "
							+ totalDataUsage * 1.0 / 1024
							+ "KB, "
							+ totalDataUsage * 1.0
							/ 1024
							/ 1024
							+ "MB"
			);
		}
		Logger2.trace(
				"DataUsage",
				"send frameid="
						+ frameID
						+ ", packageid="
						+ packageID
						+ ",buffer.length="
						+ buffer.length
						+ "B, "
						+ "sendTotalDataUsage="
						+ sendTotalDataUsage
						+ "B, "
						+ sendTotalDataUsage * 1.0 / 1024
						+ "KB, "
						+ sendTotalDataUsage * 1.0
						/ 1024
						/ 1024
						+ "MB, "
						+ "total="
						+ totalDataUsage
						+ "B, "
						+ totalDataUsage * 1.0 / 1024
						+ "KB, "
						+ totalDataUsage * 1.0
						/ 1024
						/ 1024 + "MB");
		Logger2.log(TAG, "send frameid=" + frameID + ", packageid="+ packageID + ",buffer.length=" + buffer.length);
		// The array is queued by reference, so the caller must not change it afterwards. notify
		// wakes the single send thread that is waiting on the queue.
		synchronized(queue) {
			queue.offer(buffer);
			queue.notify();
		}
	}

	@Override
	public void openSession() {
		// Connecting blocks, so it runs on its own thread and openSession returns at once.
		Thread connectionThread = new Thread("connectionThread") {
			@Override
			public void run() {
				// Only a session in status 7 may start connecting. The check and the switch to
				// status 1 happen under the session lock, so concurrent calls start at most one
				// connection.
				synchronized (Socket.this) {
					if (getSessionStatus() != 7) {
						return;
					}
					setSessionStatus(1);
				}
				try {
					startConnTimer();
					String host = serverInfo.getIp();
					setSessionStatus(3);
					sc = new java.net.Socket(host, serverInfo.getTcpPort());
					// closeSession may have run while the blocking connect was in progress, so the
					// new socket is closed here instead of being used.
					if (forceClose) {
						close();
						return;
					}
					sc.setSendBufferSize(1024);
					// Session type 0 gets a 10 KB receive buffer; other types get 1 KB.
					if (getSessionType() == 0) {
						sc.setReceiveBufferSize(1024 * 10);
					} else {
						sc.setReceiveBufferSize(1024);
					}
					is = sc.getInputStream();
					os = sc.getOutputStream();
					stopConnTimer();
					if(null != sc) {
						setConnectedIP(host);
						serverInfo.setExtraInfo(host);
					}
					startReceiveThread();
					startSendThread();
				} catch (UnknownHostException e) {
					Logger2.log("sendlog", "Socket openSession 1 "
							+ e.getMessage() + "," + (connTask == null));
					e.printStackTrace();
					// Status 8 is set on failure only when connTask is not null. The finally block
					// stops the connection timer on every path.
					if (connTask != null) {
						setSessionStatus(8);
					}
				} catch (IOException e) {
					Logger2.log("sendlog", "Socket openSession 2 "
							+ e.getMessage() + "," + (connTask == null));
					e.printStackTrace();
					if (connTask != null) {
						setSessionStatus(8);
					}
				} catch (Exception e) {
					Logger2.log("sendlog", "Socket openSession 3 "
							+ e.getMessage() + "," + (connTask == null));
					e.printStackTrace();
					if (connTask != null) {
						setSessionStatus(8);
					}
				} finally {
					stopConnTimer();
				}
			}
		};
		connectionThread.start();
	}

	@Override
	public synchronized void closeSession() {
		// close runs before stopThread so that a receive thread blocked in read gets an error and
		// ends.
		close();
		stopThread();
		if (sessionStatus != 7) {
			setSessionStatus(7);
		}
		forceClose = true;
		sessionDataListener = null;
		sessionStatusListener = null;
	}

	public ServerInfo getServerInfo() {
		return serverInfo;
	}
}
