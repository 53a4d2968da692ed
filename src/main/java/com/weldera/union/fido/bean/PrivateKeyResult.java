/*
 * Groups an integer status with a Key and a PublicKey so they can be returned together; the fields
 * are public, and the accessors read and write them directly with no validation or copying.
 */
package com.weldera.union.fido.bean;

import java.security.Key;
import java.security.PublicKey;

public class PrivateKeyResult {

  public int status;
  public Key key;
  public PublicKey publicKey;

  /**
   * Stores all three values by reference, and any of them may be null.
   */
  public PrivateKeyResult(int status, Key key, PublicKey publicKey) {
    super();
    this.status = status;
    this.key = key;
    this.publicKey = publicKey;
  }

  public Key getKey() {
    return key;
  }

  public PublicKey getPublicKey() {
    return publicKey;
  }

  public int getStatus() {
    return status;
  }

  public void setKey(Key key) {
    this.key = key;
  }

  public void setPublicKey(PublicKey publicKey) {
    this.publicKey = publicKey;
  }

  public void setStatus(int status) {
    this.status = status;
  }
}
