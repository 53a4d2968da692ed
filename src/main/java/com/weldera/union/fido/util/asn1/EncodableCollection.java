/*
 * Keeps OctetString items in insertion order. getItems returns the live list, so callers can
 * change its contents.
 */
package com.weldera.union.fido.util.asn1;

import java.util.ArrayList;
import java.util.List;

/**
 * 待编码的有序元素
 */
public class EncodableCollection {
    private final List<OctetString> mItems = new ArrayList<OctetString>();

    public void add(OctetString item) {
        mItems.add(item);
    }

    public List<OctetString> getItems() {
        return mItems;
    }
}
