/*
 * Search client built on ServiceClient: it binds the search action, asks the broker for the search
 * service and wraps the binder as SearchService. search forwards a request together with a
 * SearchResultCallback, which delivers the answer to the given SearchApiResult. OneboxResultImpl
 * is the result value handed back to callers.
 */
package com.torsazo.android.search.internal;

import android.content.Context;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.common.internal.ServiceBroker;
import com.torsazo.android.common.internal.ServiceClient;
import com.torsazo.android.search.OneboxApi;
import com.torsazo.android.search.OneboxRequest;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 搜索服务的客户端：绑定搜索服务，把 onebox 请求交给它，应答经 SearchResultCallback 回到调用方
 */
public class SearchAdapter extends ServiceClient {

  public SearchAdapter(Context context, Looper looper,
      TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
      TorsazoApiClient.OnConnectionFailedListener failedListener) {
    // Passes an empty scope array because the search service requests no scopes.
    super(context, looper, connectionCallbacks, failedListener, new String[0]);
  }

  @Override
  public IInterface createServiceInterface(IBinder iBinder) {
    return SearchService.SearchServiceStub.asInterface(iBinder);
  }

  @Override
  public String getServiceDescriptor() {
    return "com.torsazo.android.search.internal.ISearchService";
  }

  @Override
  public String getStartServiceAction() {
    return "com.torsazo.android.search.BIND";
  }

  @Override
  public void getServiceFromBroker(ServiceBroker broker, ServiceClient.BrokerCallback callback)
      throws RemoteException {
    // Asks with client version 0 and this application's own package name.
    broker.getSearchService(callback, 0, getContext().getPackageName());
  }

  /**
   * Valid only after a successful connect: before that getService returns null and the cast call
   * fails.
   */
  public void search(SearchApiResult result, OneboxRequest request) throws RemoteException {
    ((SearchService) getService()).search(new SearchResultCallback(this, result), request);
  }

  /**
   * Immutable result: status, parsed result array, message id and an optional semantic object, any
   * of which may be null depending on what the builder passes.
   */
  public static class OneboxResultImpl implements OneboxApi.OneboxResult {
    public final Status status;
    public final JSONArray response;
    public final String msgId;
    public final JSONObject semantic;

    public OneboxResultImpl(Status status, JSONArray response, String msgId, JSONObject semantic) {
      this.status = status;
      this.response = response;
      this.msgId = msgId;
      this.semantic = semantic;
    }

    @Override
    public Status getStatus() {
      return status;
    }

    @Override
    public JSONArray getResponse() {
      return response;
    }

    @Override
    public JSONObject getSemantic() {
      return semantic;
    }

    @Override
    public String getMsgId() {
      return msgId;
    }
  }
}
