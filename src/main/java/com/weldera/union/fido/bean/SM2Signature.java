/*
 * Holds the two halves of a signature, r and s, and offers two encodings: a DER structure built
 * with the project's ASN.1 helpers, and the plain concatenation of r followed by s.
 */
package com.weldera.union.fido.bean;

import com.weldera.union.fido.util.asn1.EncodableCollection;
import com.weldera.union.fido.util.asn1.OctetString;
import com.weldera.union.fido.util.asn1.DerEncoder;
import com.weldera.union.fido.util.asn1.EncodableVector;

public class SM2Signature {

  public byte[] sigR;
  public byte[] sigS;

  public SM2Signature(byte[] sigR, byte[] sigS) {
    super();
    this.sigR = sigR;
    this.sigS = sigS;
  }

  public byte[] getSigR() {
    return sigR;
  }

  public byte[] getSigS() {
    return sigS;
  }

  public byte[] getSignEncoded() {
    byte[] signValue = null;
    // Each half is copied into 33 bytes after a zero leading byte. Only the first 32 bytes of sigR
    // and sigS are used, and shorter arrays make arraycopy throw.
    byte[] r = new byte[33];
    byte[] s = new byte[33];
    r[0] = 0;
    s[0] = 0;
    System.arraycopy(this.sigR, 0, r, 1, 32);
    System.arraycopy(this.sigS, 0, s, 1, 32);
    EncodableCollection ec = new EncodableVector();
    ec.add(new OctetString(r));
    ec.add(new OctetString(s));
    try {
      // An encoding failure is printed and swallowed, so the method then returns null.
      signValue = new DerEncoder(ec).getEncoded("DER");
    } catch (Exception e) {

      e.printStackTrace();
    }
    return signValue;
  }

  public byte[] getSignedArray() {
    // Unlike getSignEncoded, this uses the full lengths with no padding, so two 32-byte halves
    // give a 64-byte result.
    byte[] signArray = new byte[this.sigR.length + this.sigS.length];
    System.arraycopy(this.sigR, 0, signArray, 0, this.sigR.length);
    System.arraycopy(this.sigS, 0, signArray, this.sigR.length, this.sigS.length);
    return signArray;
  }
}
