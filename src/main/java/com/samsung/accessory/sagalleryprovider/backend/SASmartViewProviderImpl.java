/*
 * Runs as a Samsung Accessory agent service that links this phone app to a watch over one socket
 * connection. Bytes from the watch are turned into text, sorted by marker substrings and passed
 * through a Handler as Bundle messages. The handling methods parse that JSON into
 * MsgFetchModelImpl message types and then either show a toast or call the registered
 * RealDataReqReceiver. The request methods go the other way: each builds a message, serializes it
 * to JSON and sends it on channel 105 over the current connection. That connection is set in
 * onServiceConnectionResponse and cleared on connection loss, on low memory or by closeConnection.
 */
package com.samsung.accessory.sagalleryprovider.backend;

import android.content.Intent;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.widget.Toast;

import com.evtanix.android.component.WatchMsgComponent;
import com.evtanix.middleware.MiddlewareProxy;
import com.evtanix.plat.android.CommunicationService;
import com.evtanix.plat.android.HexinApplication;
import com.evtanix.plat.android.R;
import com.samsung.accessory.sagalleryprovider.datamodel.MsgFetchModelImpl;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.accessory.SA;
import com.samsung.android.sdk.accessory.SAAgent;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;
import com.lorberia.WConnectionManager;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.Logger2;

public class SASmartViewProviderImpl extends SAAgent {
	public static final String TAG = "SAProvider";
    /**
     * The active watch socket, or null when no watch is connected. Each request method copies it
     * into a local once, so a clear from another callback between the null check and the send
     * cannot turn into a NullPointerException.
     */
    public SAGalleryProviderConnection mConnectionHandler = null;
	/**
	 * Channel used for every outgoing send; the channel of incoming data is only logged and never
	 * checked.
	 */
	public static final int GALLERY_CHANNEL_ID = 105;
    public final IBinder mBinder = new LocalBinder();
    public static final int SERVICE_CONNECTION_RESULT_OK = 0;
	/**
	 * Built with no explicit looper, so it binds to the thread that constructs the service, which
	 * for an Android service is the main thread; UI work such as toasts therefore runs there.
	 */
	public Receivehandler handler=new Receivehandler();//消息-负责将消息从线程传递给ui线程

	/**
	 * The msg.what codes below are set in onDataAvailableonChannel and dispatched by
	 * Receivehandler.
	 */
	public static final int RESPONSE_SEQ = 1;//收到手表回复消息

	public static final int REQUEST_SEQ = 2;//收到手表详情数据

	public static final int REQUEST_SELFTABLE = 3;//收到手表自选行情数据

	public static final int REQUEST_FENSHIBMP = 4;//收到手表分时图数据

	public SASmartViewProviderImpl() {
		// Registers the agent name and the socket class that the accessory framework uses for this
		// agent's connections; onServiceConnectionResponse casts its socket back to that class.
		super("SAProvider", SAGalleryProviderConnection.class);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger2.info(TAG,
                    "onCreate of smart view Provider Service");
		// If the device lacks the accessory package, initialize throws and the service stops
		// itself right after creation.
		SA mAccessory = new SA();
		try {
			mAccessory.initialize(this);
		} catch (SsdkUnsupportedException e) {
			Logger2.error(TAG,
						"Cannot initialize Accessory package");
			e.printStackTrace();
			stopSelf();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Logger2.info(TAG, "Service Stopped.");
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Every bind gets the same LocalBinder, through which in-process clients reach this
		// instance.
		return mBinder;

	}

	@Override
	public void onServiceConnectionResponse(SASocket socket, int result) {
		// Only result 0 with a non-null socket is kept; any other result is just logged and leaves
		// mConnectionHandler unchanged.
		if (result == SERVICE_CONNECTION_RESULT_OK) {
			if (socket != null) {
				mConnectionHandler = (SAGalleryProviderConnection) socket;
				// Runs on every accepted connection, so the application-level setup below is
				// redone for each one.
				initReceiverHandler();
			} else {
				Logger2.error(TAG, "SASocket object is null");
			}
		} else {
            Logger2.error(TAG, "onServiceConnectionResponse result error =" + result);
		}

	}
	/**
	 * Reads the "DATA" string put into the Bundle by onDataAvailableonChannel and routes it by
	 * msg.what; a code outside 1 to 4 is ignored.
	 */
	public class Receivehandler extends android.os.Handler {
		@Override
		public void handleMessage(Message msg) {//用来处理消息的方法
			Bundle data=msg.getData();
			String val=data.getString("DATA");
			switch(msg.what)
			{
                case RESPONSE_SEQ:
                    notifyChangeToUser(val);
                    break;
                case REQUEST_SEQ:
                    notifyWatchDataRequest(val);
                    break;
				case REQUEST_SELFTABLE:
					notifySelfTableDataRequest(val);
					break;
				case REQUEST_FENSHIBMP:
					notifyFenshiBmpDataRequest(val);
					break;
			}
		}
	}
    /**
     * Posts the setup to the main looper, so the application objects are created on the main
     * thread whichever thread delivers the connection callback.
     */
    private void initReceiverHandler() {
		Handler handler=new Handler(getMainLooper());
		handler.post(new Runnable() {
			@Override
			public void run() {
				MiddlewareProxy.initWearResourceManager();
				// getService returns this same service, which the application keeps as the binder
				// target for later sends.
				SASmartViewProviderImpl mySASmartViewProviderImpl = ((LocalBinder) SASmartViewProviderImpl.this.mBinder).getService();
				((HexinApplication) (SASmartViewProviderImpl.this.getApplication())).setSASBinder(mySASmartViewProviderImpl);
				// A new WatchMsgComponent is made for each connection and replaces the one the
				// application held before.
				WatchMsgComponent wmc = new WatchMsgComponent(((HexinApplication) (SASmartViewProviderImpl.this.getApplication())));
				((HexinApplication) (SASmartViewProviderImpl.this.getApplication())).setWmc(wmc);
				Intent startServiceIntent = new Intent(SASmartViewProviderImpl.this, CommunicationService.class);
				startServiceIntent.setFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK);
				// Starts CommunicationService only when it has no static instance yet, so a
				// reconnect does not deliver a second start to a running service.
				if (CommunicationService.getCommunicationService() == null) {
					SASmartViewProviderImpl.this.startService(startServiceIntent);
				}
			}
		});
    }

    /*
    *当收到正确回复则说手机并不处理显示手表收到了回复（也收到了哪种类型的回复）
    */
    private void notifyChangeToUser(String val) {
        // Parsing has two stages, text to JSONObject and then JSONObject to SimpleResponseMsg; a
        // failure at either stage logs and returns without any toast.
        MsgFetchModelImpl.SimpleResponseMsg newMsg= null;

        JSONObject json= null;
        try {
            json = new JSONObject(val);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(TAG,"notifyChangeToUser() " + "Cannot Convert to Json, e=" + e);
            return;
        }
        newMsg = new MsgFetchModelImpl.SimpleResponseMsg();
        try {
            newMsg.fromJSON(json);
        } catch (JSONException e) {
            Logger2.error(TAG, "notifyChangeToUser() " + "Cannot Convert from Json, e=" + e);
            e.printStackTrace();
            return;
        }
        Logger2.error(TAG, "response identifier for the msg = " + newMsg.getMessageIdentifier()
                + "msgContentId = " + newMsg.getID());

        // Maps the reply ID to a string resource, so an ID of 4 shows R.string.samost. IDs 1 to 4,
        // 100 and 101 each have their own text, and any other ID shows nothing.
        switch(newMsg.getID()){
			case 1:
            	Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.sasuccess),Toast.LENGTH_SHORT).show();
				break;
			case 2:
				Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.saduplicate),Toast.LENGTH_SHORT).show();
				break;
			case 4:
				Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.samost),Toast.LENGTH_SHORT).show();
				break;
			case 3:
				Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.saunknow),Toast.LENGTH_SHORT).show();
				break;
			case 100:
            	Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.sawarningsuccess),Toast.LENGTH_SHORT).show();
				break;
			case 101:
            	Toast.makeText(SASmartViewProviderImpl.this,getResources().getString(R.string.sawarningerror),Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
        }
    }
	/**
	 * Parses a self-code table request from the watch and passes its start, end and status to the
	 * receiver as the num, requestType and extendMsgType arguments.
	 */
	private void notifySelfTableDataRequest(String val) {
		MsgFetchModelImpl.SelfCodeTableReqMsg newMsg= null;
		JSONObject json= null;
		try {

			json = new JSONObject(val);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.error(TAG, "notifySelfTableDataRequest() " + "Cannot Convert to Json, e=" + e);
			return;
		}
		newMsg = new MsgFetchModelImpl.SelfCodeTableReqMsg();
		try {
			newMsg.fromJSON(json);
		} catch (JSONException e) {

			Logger2.error(TAG, "notifySelfTableDataRequest() "
					+ "Cannot Convert from Json, e=" + e);
			e.printStackTrace();
			return;
		}
		if(realDataReceiver!=null)
		{
            realDataReceiver.onSelfCodeTableReceived(newMsg.getStart(), newMsg.getEnd(), newMsg.getStatus());
		}
		else
		{
		    // With no receiver registered, the watch is sent tip message 3 instead of table data.
		    requestTipMsg(3);
		}

		Logger2.error(TAG, "response identifier for the msg = " + newMsg.getMessageIdentifier());
	}
	/**
	 * Parses a time-share bitmap request but passes it to the same onRealDataReceived callback as
	 * notifyWatchDataRequest, so the receiver sees only stock code, name and status.
	 */
	private void notifyFenshiBmpDataRequest(String val) {
		MsgFetchModelImpl.FenShiBmpReqMsg newMsg= null;
		JSONObject json= null;
		try {

			json = new JSONObject(val);
		} catch (JSONException e) {
			e.printStackTrace();
			Logger2.error(TAG, "notifyFenshiBmpDataRequest() " + "Cannot Convert to Json, e=" + e);
			return;
		}
		newMsg = new MsgFetchModelImpl.FenShiBmpReqMsg();
		try {
			newMsg.fromJSON(json);
		} catch (JSONException e) {

			Logger2.error(TAG, "notifyFenshiBmpDataRequest() "
					+ "Cannot Convert from Json, e=" + e);
			e.printStackTrace();
			return;
		}
		if(realDataReceiver!=null)
		{
			// A registered receiver gets the request; otherwise tip message 3 goes back to the
			// watch.
			realDataReceiver.onRealDataReceived(newMsg.getmStockCode(), newMsg.getmStockName(), newMsg.getmProcessstatus());
		}
		else
		{
		    requestTipMsg(3);
		}

		Logger2.error(TAG, "response identifier for the msg = " + newMsg.getMessageIdentifier());
	}
    /**
     * Handles a real-data request: parse, then pass code, name and status to the receiver, or
     * reply with tip 3 when none is registered.
     */
    private void notifyWatchDataRequest(String val) {
        MsgFetchModelImpl.RealDataReqMsg newMsg= null;
        JSONObject json= null;
        try {

            json = new JSONObject(val);
        } catch (JSONException e) {
            e.printStackTrace();
            Logger2.error(TAG, "notifyWatchDataRequest() " + "Cannot Convert to Json, e=" + e);
            return;
        }
        newMsg = new MsgFetchModelImpl.RealDataReqMsg();
        try {
            newMsg.fromJSON(json);
        } catch (JSONException e) {

            Logger2.error(TAG, "notifyWatchDataRequest() "
                    	+ "Cannot Convert from Json,e=" + e);
            e.printStackTrace();
            return;
        }
        if(realDataReceiver!=null)
        {
            realDataReceiver.onRealDataReceived(newMsg.getmStockCode(), newMsg.getmStockName(), newMsg.getmProcessstatus());
        }
        else
        {
            requestTipMsg(3);
        }

        Logger2.error(TAG, "response identifier for the msg = " + newMsg.getMessageIdentifier());
    }
	/**
	 * Socket subclass for the watch link; its callbacks run on a thread owned by the accessory
	 * framework, so it passes the work on to the service's handler.
	 */
	public class SAGalleryProviderConnection extends SASocket {

		public static final String TAG = "SAConnection";

		public SAGalleryProviderConnection() {
			super(SAGalleryProviderConnection.class.getName());
		}

		@Override
		public void onReceive(int channelId, byte[] data) {
            Logger2.info(TAG, "onReceive ENTER channel = " + channelId);

			// new String(byte[]) decodes with the platform default charset, which is UTF-8 on
			// Android.
			String strUTF8 = new String(data);
			onDataAvailableonChannel(channelId, strUTF8);
		}

		@Override
		public void onError(int channelId, String errorString, int error) {
            // Errors are only logged; the socket stays in mConnectionHandler until the connection
            // is lost or closed.
            Logger2.error(TAG, "Connection is not alive ERROR: " + errorString + "  " + error);
		}

		@Override
        public synchronized void send(int channelId, byte[] data) throws IOException {
            String sendData = String.valueOf(data);

            if (sendData.contains("type=1") == false) {
                super.send(channelId, data);
            }
        }

		@Override
		public void onServiceConnectionLost(int reason) {
            // Asks the wear connection manager to resend its connected-node requests and free wear
            // resources, then drops the socket so later requests take the no-connection branch.
            Logger2.error(TAG, "onServiceConectionLost error code =" + reason);
			WConnectionManager wcm = MiddlewareProxy.getWearConnectionManager();
			if(wcm != null) {
				wcm.reSendConnectedNodeRequests("samsung wear");
				MiddlewareProxy.clearWearResourceIfNeeded();
			}
			mConnectionHandler = null;
		}
	}

	/**
	 * May return null when no watch is connected.
	 */
	public SAGalleryProviderConnection getSendHandler() {
		return mConnectionHandler;
	}

    /**
     * Classifies the text by searching for substrings anywhere in it, not by reading a parsed
     * field. The first match in the order below wins, so text holding both "watch-realdata-req"
     * and "watch-selfcodemsg-req" is routed as REQUEST_SEQ.
     */
    private void onDataAvailableonChannel(long channelId, String strUTF8) {
        Logger2.info(TAG, "incoming data on channel = " + channelId
                 + "data =" + strUTF8);
		//此方法不在UI线程中调用，通过handler把数据交给主线程处理
		Message msg= Message.obtain();
		Bundle bundle=new Bundle();
		bundle.putString("DATA", strUTF8);
		msg.setData(bundle);
		if (strUTF8.contains("watch-simplerepley-rsp"))
		{
			msg.what =RESPONSE_SEQ;
			handler.sendMessage(msg);
		}
		else if (strUTF8.contains("watch-realdata-req"))
		{
			msg.what = REQUEST_SEQ;
			handler.sendMessage(msg);
		}
		else if (strUTF8.contains("watch-selfcodemsg-req"))
		{
			msg.what = REQUEST_SELFTABLE;
			handler.sendMessage(msg);
		}
		else if (strUTF8.contains("watch-fenshibmp-req"))
		{
			msg.what = REQUEST_FENSHIBMP;
			handler.sendMessage(msg);
		}
		else
		{
            Logger2.error(TAG,
                    "onDataAvailableonChannel: Unknown jSon PDU received");
		}

    }

    /**
     * Returns true whether or not a connection existed; the no-connection case is only logged.
     */
    public boolean closeConnection() {
        SAGalleryProviderConnection connection = mConnectionHandler;
        if (connection != null) {
            connection.close();
            mConnectionHandler = null;
        } else {
            Logger2.error(TAG,
                    "closeConnection: Called when no connection");
        }
        return true;
    }

	/**
	 * Returns false only if JSON serialization fails. An IOException from send is printed and true
	 * is still returned, so true does not mean the watch got the data. The constructor takes
	 * sellPrice first, which differs from this method's parameter order.
	 */
	public boolean requestRealDataForWatch(String stockName,String stockCode,String buy5SettlementPrice, String sellPrice,int old,int addNew) {
		MsgFetchModelImpl.realDataRspMsg msg = new MsgFetchModelImpl.realDataRspMsg(sellPrice, stockName,stockCode,buy5SettlementPrice,old,addNew);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
            Logger2.error(TAG, "requestRealDataForWatch() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID, sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            // Posted so the toast runs on the handler's thread, whichever thread called this
            // method.
            handler.post(new Runnable() {
				public void run() {
					Toast.makeText(SASmartViewProviderImpl.this, getResources().getString(R.string.disconnection),
							Toast.LENGTH_SHORT).show();
					Logger2.error(TAG, "Requested when no connection");
				}
			});

		}
		return true;
	}
	/**
	 * Always sends a "success" status together with ID and extendCode. With no connection the
	 * toast is shown straight from the calling thread.
	 */
	public boolean requestAddCode(String ID, String extendCode) {
		MsgFetchModelImpl.SelfCodeAddRespMsg msg = new MsgFetchModelImpl.SelfCodeAddRespMsg("success",ID,extendCode);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestImage() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
					Toast.makeText(SASmartViewProviderImpl.this, getResources().getString(R.string.disconnection), Toast.LENGTH_SHORT).show();
		}
		return true;
	}
	/**
	 * The parameter named Message hides android.os.Message inside this method; the text is sent
	 * with a fixed "success" status.
	 */
	public boolean requestPushDialog(String Message) {
		MsgFetchModelImpl.WarnningRespMsg msg = new MsgFetchModelImpl.WarnningRespMsg("success",Message);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestImage() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            Logger2.error(TAG, "Requested when no connection");
		}
		return true;
	}
	/**
	 * Sends an empty heartbeat message; with no connection it only logs, and still returns true.
	 */
	public boolean requestHeartBeats() {
		MsgFetchModelImpl.HeartBeatsReqMsg msg = new MsgFetchModelImpl.HeartBeatsReqMsg();
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestNetError() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            Logger2.error(TAG, "Requested when no connection");
		}
		return true;
	}
	/**
	 * Tells the watch about a network error; it has the same send-and-return-true pattern as the
	 * other request methods.
	 */
	public boolean requestNetError() {
		MsgFetchModelImpl.NetErrorRespMsg msg = new MsgFetchModelImpl.NetErrorRespMsg();
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestNetError() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            Logger2.error(TAG, "Requested when no connection");
		}
		return true;
	}
	/**
	 * Passes all ten values to SelfCodeTableRespMsg in the same order they are received here.
	 */
	public boolean requestSelfCodeTable(int num,int requestType,int extendMsgType,int indexIncrease, String priceUp, String priceDown, String rangeUp, String rangeDown,String dayRamge,int totalNum) {

		MsgFetchModelImpl.SelfCodeTableRespMsg msg = new MsgFetchModelImpl.SelfCodeTableRespMsg(num,requestType,extendMsgType,indexIncrease,priceUp,priceDown,rangeUp,rangeDown,dayRamge,totalNum);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestNetError() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            Logger2.error(TAG, "Requested when no connection");
		}
		return true;
	}
	/**
	 * Sends the bitmap response for codeId and status; with no connection a toast is posted to the
	 * handler.
	 */
	public boolean requestBitMapForWatch(String codeId,int status) {

		MsgFetchModelImpl.FenShiBmpRespMsg msg = new MsgFetchModelImpl.FenShiBmpRespMsg(codeId,status);
		Logger2.info("xxxx",codeId);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
            Logger2.error(TAG, "requestRealDataForWatch() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID, sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            handler.post(new Runnable() {
				public void run() {
					Toast.makeText(SASmartViewProviderImpl.this, getResources().getString(R.string.disconnection),
							Toast.LENGTH_SHORT).show();
					Logger2.error(TAG, "Requested when no connection");
				}
			});

		}
		return true;
	}
	/**
	 * Sends a tip message with the given id; the request handlers call it with 3 when no receiver
	 * is registered.
	 */
	public boolean requestTipMsg(int msgId) {
		MsgFetchModelImpl.TipMsgReqMsg msg = new MsgFetchModelImpl.TipMsgReqMsg(msgId);
		String sendStr = null;
		try {
			sendStr = msg.toJSON().toString();
		} catch (JSONException e) {
			Logger2.error(TAG, "requestTipMsg() Cannot Convert Json to  string");
			e.printStackTrace();
			return false;
		}
		SAGalleryProviderConnection connection = mConnectionHandler;
		if (connection != null) {
			try {
				connection.send(GALLERY_CHANNEL_ID,
						sendStr.getBytes());

			} catch (IOException e) {
				e.printStackTrace();
			}
		} else {
            Logger2.error(TAG, "Requested when no connection");
		}
		return true;
	}
	@Override
	public void onFindPeerAgentResponse(SAPeerAgent peerAgent, int result) {
	}
	@Override
	public void onError(String errorMessage, int errorCode) {
        Logger2.error(TAG, "ERROR: " + errorCode + ": " + errorMessage);
	}

	/**
	 * Gives in-process clients direct access to the service instance.
	 */
	public class LocalBinder extends Binder {
        public SASmartViewProviderImpl getService() {
			return SASmartViewProviderImpl.this;
        }
    }

	@Override
	public void onLowMemory() {
        Logger2.error(TAG,
                "onLowMemory  has been hit better to do  graceful  exit now");
		// Closes the watch socket before the base class handles low memory.
		closeConnection();
		super.onLowMemory();
	}
	/**
	 * Callback for watch data requests; onSelfCodeTableReceived gets the request's start, end and
	 * status in its three parameters.
	 */
	public interface RealDataReqReceiver
	{
	void onRealDataReceived(String stockCode,String stockName,String processstatus);
	void onSelfCodeTableReceived(int num,int requestType,int extendMsgType);
	}
	/**
	 * Holds at most one receiver; registering a new one replaces the last. While it is null, every
	 * incoming data request is answered with tip message 3.
	 */
	public RealDataReqReceiver realDataReceiver;
	public void registerRealDataReceiver(RealDataReqReceiver receiver)
	{
		realDataReceiver=receiver;
	}
	/**
	 * Once cleared, data requests from the watch get tip message 3 until a receiver registers
	 * again.
	 */
	public void unRegisterRealDataReceiver()
	{
		realDataReceiver=null;
	}
}
