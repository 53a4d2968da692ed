/*
 * Wraps a list of AuthenticatorInfo entries as one object, with no methods.
 */
package com.weldera.union.fido.bean.metadata;

import java.util.List;

public final class MetadataList {

  public List<AuthenticatorInfo> entries;
}
