/*
 * Holds one onebox request and the SearchApiImpl that issued it. When a client is ready, onResult
 * hands it to deliver, which asks that SearchAdapter to search with this object and the request.
 * If the call fails, createFailedResult builds the empty result through failedResult.
 */
package com.torsazo.android.search.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.android.search.OneboxApi;
import com.torsazo.android.search.OneboxRequest;

import unnamed.ApiClientSpec;
import unnamed.ResultModel;

public class OneboxFetchResult extends SearchApiResult {

  public final SearchApiImpl owner;
  public final OneboxRequest request;

  public OneboxFetchResult(final SearchApiImpl owner, final OneboxRequest request) {
    this.owner = owner;
    this.request = request;
  }

  public void deliver(final SearchAdapter adapter) throws RemoteException {
    adapter.search(this, this.request);
  }

  @Override
  public ResultModel createFailedResult(final Status status) {
    return this.failedResult(status);
  }

  public OneboxApi.OneboxResult failedResult(final Status status) {
    // Failure results carry the given status, null, an empty string and null, the same shape
    // SearchResultCallback uses when decoding fails.
    return new SearchAdapter.OneboxResultImpl(status, null, "", null);
  }

  @Override
  public void onResult(final ApiClientSpec.ApiClient client) throws RemoteException {
    // The client must be a SearchAdapter; any other ApiClient fails this cast with a
    // ClassCastException before search is reached.
    this.deliver((SearchAdapter) client);
  }
}
