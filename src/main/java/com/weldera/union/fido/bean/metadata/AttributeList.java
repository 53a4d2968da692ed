/*
 * Wraps a list of Attribute entries as one object, with no behavior.
 */
package com.weldera.union.fido.bean.metadata;

import java.util.List;

public final class AttributeList {

  public List<Attribute> attributes;
}
