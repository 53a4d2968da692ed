/*
 * Turns one onebox search response into a result and sets it on the waiting SearchApiResult. The
 * response text is parsed as a JSON array and the semantic text as a JSON object. If either parse
 * throws, the error is logged and a result with status code 8 and no data is set instead.
 */
package com.torsazo.android.search.internal;

import android.os.RemoteException;

import com.torsazo.android.common.api.Status;
import com.torsazo.log.LogUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchResultCallback extends SearchCallback.SearchCallbackStub {
  public final SearchAdapter adapter;
  public final SearchApiResult callback;

  public SearchResultCallback(final SearchAdapter adapter, final SearchApiResult callback) {
    this.adapter = adapter;
    this.callback = callback;
  }

  @Override
  public void onSearchResult(final OneboxSearchResponse searchResponse) throws RemoteException {
    try {
      // A null semantic field gives a null object rather than an error, so only malformed text
      // reaches the catch.
      this.callback.setResult(new SearchAdapter.OneboxResultImpl(new Status(searchResponse.statusCode), new JSONArray(searchResponse.response), searchResponse.msgId, searchResponse.semantic != null ? new JSONObject(searchResponse.semantic) : null));
    } catch (JSONException e) {
      LogUtil.error("SearchAdapter", "Fail to decode the onebox search response", e);
      this.callback.setResult(new SearchAdapter.OneboxResultImpl(new Status(8), null, "", null));
    }
  }
}
