/*
 * Keeps a copy of each sent request buffer and its RequestInfo, keyed by package id, so the
 * request can be sent again later. saveSendInfo records both, and resendInfo looks both up and
 * hands them to the current CommunicationManager when it is connected. deleteRecord and clearAll
 * drop them, and each method writes both maps together.
 */
package unnamed;

import com.evtanix.middleware.session.CommunicationManager;
import com.evtanix.plat.android.CommunicationService;

import java.util.concurrent.ConcurrentHashMap;

public class RequestContentRecordManager {
	public static final String TAG = "REQUESTCONTENTRECORDMANAGER";
	public static RequestContentRecordManager instance;
	public ConcurrentHashMap<Integer,byte[]> sendBuffers = new ConcurrentHashMap<Integer, byte[]>();
	public ConcurrentHashMap<Integer,RequestInfo> requestRecords = new ConcurrentHashMap<Integer, RequestInfo>();

	/**
	 * Creates the shared instance on the first call and returns that same instance afterwards.
	 */
	public static RequestContentRecordManager getInstance(){
		if(instance == null){
			instance = new RequestContentRecordManager();
		}
		return instance;
	}

	public void saveSendInfo( int instanceId , int packageId ,byte[] buffer ,RequestInfo info){
		// An instanceId of 0 means nothing is recorded; a repeated packageId replaces the earlier
		// entry.
		if(instanceId!=0){
			AppLogger.info(TAG, "recordSendInfopackageId = "+packageId);
			sendBuffers.put(packageId , buffer);
			requestRecords.put(packageId , info);
			AppLogger.info(TAG, "save_packageIdMapRecord and requestIdMapRecord");
		}
	}

	public void resendInfo( int packageId){
		// A package id of 0 is treated as no request.
		if(packageId!=0){
			try{
				AppLogger.info(TAG, "resetResendInfo = "+packageId);
				byte[] buffer = sendBuffers.get(packageId);
				RequestInfo info = requestRecords.get(packageId);
				AppLogger.info(TAG, "resend_packageIdMapRecord and requestIdMapRecord");
				// With no record, buffer and info are null; if the server is connected, the null
				// info throws, and the NullPointerException is caught below.
				resendBuffer(buffer , packageId ,info );
			}catch(NullPointerException e){
				e.printStackTrace();
			}
		}
	}

	public void clearAll(){
		if(sendBuffers != null){
			sendBuffers.clear();
		}
		if(requestRecords != null){
			requestRecords.clear();
		}
	}

	private void resendBuffer( byte[] buffer , int packageId ,RequestInfo info){
		CommunicationService communicationService = CommunicationService.getCommunicationService();
		if (communicationService != null) {
			CommunicationManager communication = communicationService.getCommunicationManager();
			// Nothing is sent while there is no service, no manager or no server connection, and
			// the record is kept for a later attempt.
			if ((communication != null) && communication.isConnectToServer()) {
				communication.sendBuffer(buffer, info.isNeedWaitDialog(), info.getFrameId(), packageId);
				AppLogger.info(TAG, "resend_Buffer");					}
		}
	}

	public void deleteRecord(int packageId){
		// Mirrors saveSendInfo: both maps lose the entry together, and a package id of 0 is
		// ignored.
		if(packageId!=0){
			sendBuffers.remove(packageId);
			requestRecords.remove(packageId);
			AppLogger.info(TAG, "delete_packageIdMapRecord and requestIdMapRecord");
		}
	}
}
