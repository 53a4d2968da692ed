/*
 * Plain holder for an href string and its title, with no behavior.
 */
package com.weldera.union.fido.bean.metadata;

public final class Link {

  public String href;

  public String title;
}
