/*
 * Implements the onebox API by wrapping each request in a new OneboxFetchResult and passing it to
 * the client's setResult, whose pending result is returned to the caller.
 */
package com.torsazo.android.search.internal;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.search.OneboxApi;
import com.torsazo.android.search.OneboxRequest;

import unnamed.PendingResult;

public class SearchApiImpl implements OneboxApi {
  @Override
  public PendingResult<OneboxApi.OneboxResult> fetchOneboxResult(
      final TorsazoApiClient mClient, final OneboxRequest mRequest) {
    return mClient.setResult(new OneboxFetchResult(this, mRequest));
  }
}
