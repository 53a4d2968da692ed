/*
 * Describes one feature by id and description, with a flag that marks it as required.
 */
package com.weldera.union.fido.bean.metadata;

public final class Feature {

  public String id;

  public String description;

  public boolean required;
}
