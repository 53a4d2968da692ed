/*
 * Mutable holder pairing a key and text with either two ints stored as width and height or two
 * Integer-keyed maps. Both maps start as empty HashMaps; the map constructor replaces them with
 * the caller's own map objects, which may be null.
 */
package unnamed;

import java.util.HashMap;

public class ParamHolder2 {
    public String key;
    public String text;
    public HashMap<Integer, Object> attributesMap = new HashMap<Integer, Object>();
    public HashMap<Integer, Object> extrasMap = new HashMap<Integer, Object>();
    public int width;
    public int height;

    public ParamHolder2() {
        
    }
    /**
     * ival is stored as width and objval as height through setSize.
     */
    public ParamHolder2(String key, int ival, String text, int objval) {
        setKeyText(key, text);
        setSize(ival, objval);
    }

    public ParamHolder2(String key, HashMap<Integer, Object> extra, String text, HashMap<Integer, Object> attr) {
        setKeyText(key, text);
        attributesMap = attr;
        extrasMap = extra;
    }


    public void setKeyText(String ks, String txt) {
        key = ks;
        text = txt;
    }

    /**
     * Despite the parameter names, the first argument becomes width and the second height.
     */
    public void setSize(int size, int type) {
        width = size;
        height = type;
    }

    public int getHeight() {
        return height;
    }

    public String getKey() {
        return key;
    }

    public HashMap<Integer, Object> getExtrasMap() {
        return extrasMap;
    }

    public HashMap<Integer, Object> getAttributesMap() {
        return attributesMap;
    }

    public String getText() {
        return text;
    }

    public int getWidth() {
        return width;
    }

    public void setKey(String s) {
        key = s;
    }

    public void setHeight(int i) {
        height = i;
    }

    public void setText(String s) {
        text = s;
    }

    public void setWidth(int i) {
        width = i;
    }
}
