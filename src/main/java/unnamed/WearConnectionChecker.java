/*
 * Checks on its own thread whether any wearable node is connected and passes the boolean answer to
 * the callback, which runs on this thread. run connects a fresh API client for the wearable API,
 * then asks for connected nodes, each step waiting at most 2000 ms.
 */
package unnamed;

import android.content.Context;

import com.torsazo.android.common.TorsazoApiManager;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.wearable.NodeApi;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

public class WearConnectionChecker extends Thread {

	public WearConnectionChecker(TorsazoApiManager apiManager, Context appContext, TorsazoApiManager.WearConnectionCallback resultCallback) {
		super();
		this.apiManager = apiManager;
		this.appContext = appContext;
		this.resultCallback = resultCallback;
	}


	@Override
	public void run() {
		Set<ApiClientSpec> apiClientSpecs = new HashSet<>();
		apiClientSpecs.add(WearableApiConstants.WEARABLE_CLIENT_SPEC);
		TorsazoApiClient torsazoApiClient = new com.torsazo.android.common.internal.TorsazoApiClientImpl(appContext, apiClientSpecs, new HashSet<>(),new HashSet<>(),null);
		torsazoApiClient.blockingConnect(2000, TimeUnit.MILLISECONDS);
		// A failed or timed-out connect reports false at once.
		if (!torsazoApiClient.isConnected()){
			resultCallback.onResult(false);
			return ;
		}
		NodeApi.GetConnectedNodesResult nodesResult = WearableApiConstants.NODE_API.getConnectedNodes(torsazoApiClient).await(2000, TimeUnit.MILLISECONDS);
		torsazoApiClient.disconnect();
		// The client is already disconnected here, so only the stored result is read.
		if (!nodesResult.getStatus().isSuccess()){
		    resultCallback.onResult(false);
			return;
		}
		// True only when the query succeeded and returned at least one node.
		resultCallback.onResult(!nodesResult.getNodes().isEmpty());
	}

	public final TorsazoApiManager apiManager;
	public final Context appContext;
	public final TorsazoApiManager.WearConnectionCallback resultCallback;
}
