/*
 * Base for list queries: initClient sets the frame, page and column ids, and subclasses send the
 * request. receive marks the response, cancels the timeout and posts the struct to a main-looper
 * handler. The handler turns a table into row-by-column text and color arrays ordered by mIds, or
 * forwards text, to ReceiveCallback. If no reply arrives within 20 s, the timeout unregisters the
 * instance and calls receiveDataTimeOut.
 */
package com.evtanix.android.weituo.networkclient;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtanix.middleware.data.mobile.StuffTableStruct;
import com.evtanix.middleware.data.mobile.StuffTextStruct;

import java.lang.ref.WeakReference;

import unnamed.DataReceiver;
import unnamed.InstanceRegistry;
import unnamed.StuffBaseStruct;
import unnamed.TableModel2;

public class WeituoBaseListNetoworkClient implements DataReceiver {
	public static final int FLAG_HAS_NEXT_PAGE = 0x20;
	public static final int WHAT_RECEIVE_TABLE_DATA = 0x01;
	public static final int WHAT_RECEIVE_TEXT_DATA = 0x02;
	public static final int WHAT_RECEIVE_TIME_OUT = 0x03;

	/**
	 * Created at construction on the main looper. It is used both for data delivery and for the
	 * timeout message.
	 */
	public Handler mHandler = new UIHandler(this);// 接收消息对象
	public int mFrameId;// 要请求的页面frameid
	public int mPageId;// 要请求的页面的pageId
	// 要显示的在table数据中的id，不是元素的下标而是内容的key
	// 根据tableId列表按顺序得到需要展示的内容，然后进行显示
	public int[] mIds;
	public ReceiveCallback mReceiveCallback;// 返回数据回调
	/**
	 * Starts true, meaning nothing is pending. Subclasses set it false when they send a request,
	 * and a reply or a timeout sets it back to true.
	 */
	public boolean mReceivedResponse = true;

	public WeituoBaseListNetoworkClient() {
	}

	@Override
	public void request() {

	}

	public void request(boolean paramFlag) {

	}

	/**
	 * 初始化client
	 *
	 * @param frameId
	 * @param pageId
	 * @param ids
	 */
	public void initClient(int frameId, int pageId, int[] ids) {
		mFrameId = frameId;
		mPageId = pageId;
		mIds = ids;
	}

	public void addDataReceiveDataCallBack(ReceiveCallback callback) {
		mReceiveCallback = callback;
	}

	/**
	 * Removing all handler messages drops both the pending timeout and any queued replies, so no
	 * callback follows removal.
	 */
	public void onRemove() {
		mReceiveCallback = null;
		InstanceRegistry.removeInstance(this);
		if (mHandler != null) {
			mHandler.removeCallbacksAndMessages(null);
		}
	}

	@Override
	public void receive(StuffBaseStruct stuffBaseStruct) {
		// The flag is set and the timeout is stopped for any reply, including types that are not
		// forwarded.
		mReceivedResponse = true;
		if (null == mHandler) {
			return;
		}
		//返回数据，关闭超时
		stopOverTimeTask();
		if (stuffBaseStruct instanceof StuffTableStruct) {
			Message msg = Message.obtain();
			msg.what = WHAT_RECEIVE_TABLE_DATA;
			msg.obj = stuffBaseStruct;
			mHandler.sendMessage(msg);
		} else if (stuffBaseStruct instanceof StuffTextStruct) {
			Message msg = Message.obtain();
			msg.what = WHAT_RECEIVE_TEXT_DATA;
			msg.obj = stuffBaseStruct;
			mHandler.sendMessage(msg);
		}
	}

	public void parseStuffTextData(StuffTextStruct stuffTextStruct) {
		String content = stuffTextStruct.getContent();
		int id = stuffTextStruct.getId();
		String caption = stuffTextStruct.getCaption();
		//通知上层
		if (mReceiveCallback != null) {
			mReceiveCallback.receiveTextData(id, content, caption);
		}
	}

	/**
	 * The struct must be a StuffTableStruct, because it is cast without a check. For example, with
	 * mIds {10,20} and 3 rows the result is 3x2 arrays, and column 0 holds getData(10). A column
	 * whose data or colors are null stays null or 0. hasNextPage is always false.
	 */
	public void parseStuffTableData(StuffBaseStruct stuffBaseStruct) {
		if (stuffBaseStruct != null) {
			StuffTableStruct stuffTableStruct = (StuffTableStruct) stuffBaseStruct;
			boolean hasNextPage = getNextPageFlagFromHead(stuffTableStruct);

			int numRows = stuffTableStruct.getRow();
			String[][] textArray = new String[numRows][mIds.length];
			int[][] colorArray = new int[numRows][mIds.length];
			for (int i = 0; i < mIds.length; i++) {
				if (i >= mIds.length) {
					break;
				}
				int id = mIds[i];// 放到对应的位置
				String[] datas = stuffTableStruct.getData(id);
				int[] color = stuffTableStruct.getDataColor(id);
				if (datas != null && color != null) {
					for (int j = 0; j < numRows; j++) {
						textArray[j][i] = datas[j];
						colorArray[j][i] = color[j];
					}
				}
			}
			//通知上层
			if (mReceiveCallback != null) {
				mReceiveCallback.receiveTableData(textArray, colorArray, hasNextPage);
			}
		}

	}

	/**
	 * 表头中是否有下一页的标志，目前始终返回false
	 *
	 * @param stuffTableStruct
	 */
	private boolean getNextPageFlagFromHead(StuffTableStruct stuffTableStruct) {
		return false;
	}

	/**
	 * 当前请求是否有收到返回数据
	 */
	public boolean hasReceivedResponse() {
		return mReceivedResponse;
	}

	/**
	 * 启动超时任务，防止没有接收到返回数据端口一直为震荡的状态
	 */
	public void startOverTimeTask() {
		//如果20s无返回则触发停止震荡
		if (null != mHandler) {
			// 20 * 1000 ms is 20 s. Each call queues another message, and stopOverTimeTask removes
			// all of them.
			mHandler.sendEmptyMessageDelayed(WHAT_RECEIVE_TIME_OUT, 20 * 1000);
		}
	}

	/**
	 * 停止超时任务
	 */
	public void stopOverTimeTask() {
		if (null != mHandler) {
			mHandler.removeMessages(WHAT_RECEIVE_TIME_OUT);
		}
	}

	private void handleReceiveDataTimeOut() {
		// Marks the request as finished so hasReceivedResponse reports true, then unregisters the
		// instance before telling the callback.
		mReceivedResponse = true;
		InstanceRegistry.removeInstance(this);
		if (mReceiveCallback != null) {
			mReceiveCallback.receiveDataTimeOut();
		}
	}

	public interface ReceiveCallback {

		/**
		 * 接收表格数据
		 *
		 * @param textArray
		 * @param colorArray
		 * @param hasNextPage
		 */
		void receiveTableData(String[][] textArray, int[][] colorArray, boolean hasNextPage);

		/**
		 * 接收表格模型数据
		 */
		void recevieTableData(TableModel2 tableModel);

		/**
		 * 得到委托返回的text数据，比如成功的提示 用于撤单成功的时候，返回提示信息信息
		 */
		void receiveTextData(int id, String content, String caption);

		/**
		 * 接收数据超时，此时界面应该停止显示震荡，显示提示语
		 */
		void receiveDataTimeOut();
	}

	public static class UIHandler extends Handler {

		public WeakReference<WeituoBaseListNetoworkClient> mBaseNetworkClient = null;

		public UIHandler(WeituoBaseListNetoworkClient baseNetworkClient) {
			// Binding to the main looper makes parsing and callbacks run on the UI thread,
			// whichever thread called receive.
			super(Looper.getMainLooper());
			mBaseNetworkClient = new WeakReference<WeituoBaseListNetoworkClient>(
					baseNetworkClient);
		}

		@Override
		public void handleMessage(Message msg) {
			WeituoBaseListNetoworkClient baseNetworkClient = mBaseNetworkClient.get();
			if (baseNetworkClient != null) {
				switch (msg.what) {
					case WHAT_RECEIVE_TABLE_DATA:
						baseNetworkClient.parseStuffTableData((StuffTableStruct) msg.obj);
						break;
					case WHAT_RECEIVE_TEXT_DATA:
						baseNetworkClient.parseStuffTextData((StuffTextStruct) msg.obj);
						break;
					case WHAT_RECEIVE_TIME_OUT:
						baseNetworkClient.handleReceiveDataTimeOut();
						break;
					default:
						break;
				}
			}
		}
	}
}
