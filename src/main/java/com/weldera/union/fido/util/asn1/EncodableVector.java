package com.weldera.union.fido.util.asn1;

/**
 * 编码为 SEQUENCE 的元素集合
 */
public class EncodableVector extends EncodableCollection {
}
