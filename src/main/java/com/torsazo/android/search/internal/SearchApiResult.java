/*
 * Base for search API calls, tying each result to SearchAdapter clients registered under
 * SearchApiHolder.CLIENT_KEY.
 */
package com.torsazo.android.search.internal;

import com.torsazo.android.common.internal.TorsazoApi;

import unnamed.ResultModel;
import unnamed.SearchApiHolder;

public abstract class SearchApiResult<R extends ResultModel>
    extends TorsazoApi.ApiResult<R, SearchAdapter> {
    public SearchApiResult() {
        super(SearchApiHolder.CLIENT_KEY);
    }
}
