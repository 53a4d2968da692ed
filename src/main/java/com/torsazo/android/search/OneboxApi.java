/*
 * Declares the onebox search entry point: a client and a request yield a pending result whose
 * model carries a JSON response array, a semantic JSON object and a message id.
 */
package com.torsazo.android.search;

import com.torsazo.android.common.api.TorsazoApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.PendingResult;
import unnamed.ResultModel;

public interface OneboxApi {

  PendingResult<OneboxResult> fetchOneboxResult(TorsazoApiClient mClient, OneboxRequest mRequest);

  public interface OneboxResult extends ResultModel {
    public JSONArray getResponse();

    public JSONObject getSemantic();

    public String getMsgId();
  }
}
