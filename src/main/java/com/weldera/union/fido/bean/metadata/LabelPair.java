/*
 * Plain name and value string pair with no behavior.
 */
package com.weldera.union.fido.bean.metadata;

public final class LabelPair {

  public String name;

  public String value;
}
