/*
 * Groups a challenge, an app id, a list of facets and a list of transactions into one request
 * holder, without logic.
 */
package com.weldera.union.fido.bean.metadata;

import com.weldera.union.fido.bean.Transaction;

import java.util.List;

public final class TransactionRequest {

  public String challenge;

  public List<String> facets;

  public String appId;

  public List<Transaction> transactions;
}
