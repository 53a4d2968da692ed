/*
 * Name/value pair of strings exposed through IndexedStore as a two-slot record: index 0 is the
 * name and index 1 is the value. get, put and readInto switch on that index and ignore any other
 * one, get then returning null. size reports 2 to match the two slots.
 */
package unnamed;

import java.util.Hashtable;

/**
 * 参数键值对
 */
public class RequestParam implements IndexedStore {
    //参数key
    public String name;
    //参数value
    public String value;

    /**
     * 设置参数的key
     *
     * @param name 参数key
     */
    public void setName(String name) {
        this.name = name;
    }

    /**
     * 获取参数key
     *
     * @return String
     */
    public String getName() {
        return this.name;
    }

    /**
     * 获取参数value
     *
     * @return String
     */
    public String getValue() {
        return this.value;
    }

    @Override
    public Object get(int index) {
        Object result = null;
        switch (index) {
            case 0:
                result = getName();
                break;
            case 1:
                result = getValue();
                break;
        }
        return result;
    }

    public void setValue(String value) {
        this.value = value;
    }

    @Override
    public void put(int index, Object value) {
        switch (index) {
            case 0:
                // put stores value.toString(), so a non-string value is kept as its text form and
                // a null value throws NullPointerException.
                setName(value.toString());
                break;
            case 1:
                setValue(value.toString());
                break;
        }
    }

    @Override
    public void readInto(int index, Hashtable meta, ValueNode result) {
        switch (index) {
            case 0: {
                // readInto fills the caller-supplied ValueNode in place with a label, the string
                // type and the current field; the meta table is not read.
                result.label = "name";
                result.valueType = ValueNode.stringClass;
                result.setValue((Object) this.name);
                break;
            }
            case 1: {
                result.label = "value";
                result.valueType = ValueNode.stringClass;
                result.setValue((Object) this.value);
                break;
            }
        }
    }

    @Override
    public int size() {
        return 2;
    }
}
