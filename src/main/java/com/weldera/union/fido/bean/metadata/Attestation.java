/*
 * Plain holder for a signature string and a certificate string, with no behavior.
 */
package com.weldera.union.fido.bean.metadata;

public final class Attestation {

  public String signature;
  public String certificate;
}
