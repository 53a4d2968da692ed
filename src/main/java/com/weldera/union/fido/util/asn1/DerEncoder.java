/*
 * Turns each OctetString of an EncodableCollection, in order, into a non-negative ASN.1 INTEGER
 * and DER-encodes them all as one SEQUENCE.
 */
package com.weldera.union.fido.util.asn1;

import org.bouncycastle.asn1.ASN1EncodableVector;
import org.bouncycastle.asn1.ASN1Integer;
import org.bouncycastle.asn1.DERSequence;

import java.io.IOException;
import java.math.BigInteger;

/**
 * 把元素编码为 SEQUENCE { INTEGER ... }(SM2 签名值 r、s 的格式)
 */
public class DerEncoder {
    private final EncodableCollection mCollection;

    public DerEncoder(EncodableCollection collection) {
        this.mCollection = collection;
    }

    /**
     * @param encoding "DER"
     * @return 编码结果，失败时为 null
     */
    public byte[] getEncoded(String encoding) {
        ASN1EncodableVector vector = new ASN1EncodableVector();
        for (OctetString item : mCollection.getItems()) {
            // Signum 1 reads the bytes as unsigned, so a leading 0x80 byte stays positive and the
            // encoding adds a 0x00 pad.
            vector.add(new ASN1Integer(new BigInteger(1, item.getValue())));
        }
        try {
            return new DERSequence(vector).getEncoded(encoding);
        } catch (IOException e) {
            // A failure in encoding returns null rather than throwing.
            return null;
        }
    }
}
