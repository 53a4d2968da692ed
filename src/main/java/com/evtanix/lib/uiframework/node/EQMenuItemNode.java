/*
 * Menu item node that carries a link id and an id list held as text, and tests whether an id is in
 * that list. The list holds comma-separated entries, each a single number or an inclusive low-high
 * range. isInList cuts the text with the static split helper and checks the entries in order.
 */
package com.evtanix.lib.uiframework.node;

import androidx.annotation.Nullable;

import java.util.Vector;

import unnamed.EQNode;

public class EQMenuItemNode extends EQNode{
    public String mList = "";
    public short mLinkId = 0;     //菜单对应的连接id
    public EQMenuItemNode(){ }
    public String getList(){
        return mList;
    }
    public void setList(String list){
        mList = list;
    }


    /**
     * Returns true at the first matching entry. For example, with list "3,10-12" and id 11, "3"
     * fails, then "10-12" gives low 10 and high 12, which holds 11. A null or empty list gives
     * false. A non-numeric entry makes Integer.parseInt throw NumberFormatException.
     */
    public boolean isInList(int id){
        if(mList == null || mList.length() == 0) {
            return false;
        }
        String[]  listStrings = split(mList, ",");
        int length = listStrings != null ? listStrings.length : 0;
        for(int i = 0; i < length; i ++) {
            String value = listStrings[i];
            if(value.contains("-")) {
                String[] rangeValues = split(value, "-");
                if(rangeValues != null ){
                    // A missing bound becomes 0. "5-" splits to ["5"], so low is 5 and high is 0,
                    // and no id matches.
                    int low =  rangeValues.length > 0 ? Integer.parseInt(rangeValues[0]) : 0;
                    int high =  rangeValues.length > 1 ? Integer.parseInt(rangeValues[1]) : 0;
                    if(id >= low && id <= high) {
                        return true;
                    }
                }
            }
            else {
                if(id == Integer.parseInt(value)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Splits target on every occurrence of s. Empty pieces between adjacent separators are kept,
     * but trailing empty pieces are dropped. For example, split("a,,b,,", ",") gives ["a", "",
     * "b"]. Returns null when either argument is null or when every piece is empty.
     */
    public static String[] split(String target, String s){
        if(target == null || s == null) {
            return null;
        }
        // When there is no separator, the whole target comes back as one element, even when it is
        // empty.
        int sepIndex = target.indexOf(s);
        if(sepIndex < 0) {
            String[] result = new String[1];
            result[0] = target;
            return result;
        }
        int sepLength = s.length();
        Vector rv = new Vector();
        int positionIndex = 0;
        int num = 0;
        // Each pass stores the text before the next separator and moves past it. When no separator
        // is left, sepIndex is set to the end of target so the tail can be cut below.
        while (true) {
            sepIndex = target.indexOf(s, positionIndex);
            if (sepIndex >= 0) {
                rv.addElement(target.substring(positionIndex, sepIndex));
            } else if (sepIndex < 0) {
                sepIndex = target.length();
                break;
            }
            positionIndex = sepIndex + sepLength;
        }
        // The text after the last separator is added only when it is not empty.
        if (positionIndex < target.length()) {
            rv.addElement(target.substring(positionIndex, sepIndex));
        }
        int length = rv.size();

        // Drops empty pieces from the end. ["a", "", "b", ""] is cut to length 3.
        while (length > 0) {
            if (!"".equals(rv.elementAt(length - 1))) {
                break;
            }
            --length;
        }
        if (length > 0) {
            String[] result = new String[length];
            while (num < length) {
                result[num] = (String)rv.elementAt(num);
                ++num;
            }
            return result;
        }
        return null;
    }

    public void setLinkId(short linkId) {
        mLinkId = linkId;
    }


    public int getLinkId() {
        return mLinkId;
    }

    @Override
    public boolean equals(@Nullable Object obj) {
        if(obj == this) {
            return true;
        }
        if(obj instanceof EQMenuItemNode) {
            EQMenuItemNode objNode = (EQMenuItemNode) obj;
            // Equality depends only on the inherited mId, so items with different lists or link
            // ids can still be equal.
            return objNode.mId == mId;
        }
        return false;
    }
}
