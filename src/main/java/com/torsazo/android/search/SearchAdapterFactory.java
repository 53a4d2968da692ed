/*
 * Builds SearchAdapter instances for an API client, passing the context, looper and connection
 * callbacks through unchanged. It reports a fixed priority of Integer.MAX_VALUE - 1.
 */
package com.torsazo.android.search;

import android.content.Context;
import android.os.Looper;

import com.torsazo.android.common.api.TorsazoApiClient;
import com.torsazo.android.search.internal.SearchAdapter;

import unnamed.ApiClientSpec;

public final class SearchAdapterFactory
    implements ApiClientSpec.ClientFactory<SearchAdapter> {
  public SearchAdapterFactory() {
  }

  @Override
  public SearchAdapter build(final Context context, final Looper looper,
      final TorsazoApiClient.ConnectionCallbacks connectionCallbacks,
      final TorsazoApiClient.OnConnectionFailedListener failedListener) {
    return new SearchAdapter(context, looper, connectionCallbacks, failedListener);
  }

  @Override
  public int getPriority() {
    return Integer.MAX_VALUE - 1;
  }
}
