/*
 * Pairs one attribute name with a list of string values; it has no methods or checks.
 */
package com.weldera.union.fido.bean.metadata;

import java.util.List;

public final class Attribute {

  public String name;

  public List<String> values;

}
