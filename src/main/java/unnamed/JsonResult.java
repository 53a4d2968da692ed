/*
 * Keeps properties in two parallel lists that addProperty extends together, so names.get(i) labels
 * values.get(i) and insertion order is kept. addProperty returns this for chaining; name lookups
 * return the first match, while index lookups read values directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个SOAP复合元素：命名空间、元素名和按顺序排列的子属性（名称、值）。
 * 值为字符串、数字、布尔、IndexedStore，或嵌套的JsonResult；同名属性可以出现多次。
 */
public class JsonResult {

    public final String namespace;
    public final String name;
    final List<String> names = new ArrayList<String>();
    final List<Object> values = new ArrayList<Object>();

    public JsonResult(String namespace, String name) {
        this.namespace = namespace;
        this.name = name;
    }

    public JsonResult addProperty(String propertyName, Object value) {
        names.add(propertyName);
        values.add(value);
        return this;
    }

    public boolean has(String propertyName) {
        return names.contains(propertyName);
    }

    /**
     * 第一个同名属性的值；没有该属性时抛出RuntimeException。
     */
    public Object get(String propertyName) {
        // With duplicate names only the first value is reachable by name; later ones need an
        // index.
        int index = names.indexOf(propertyName);
        if (index < 0) {
            throw new RuntimeException("illegal property: " + propertyName);
        }
        return values.get(index);
    }

    /**
     * An out-of-range index throws IndexOutOfBoundsException from the list; getAt, valueAt and
     * getProperty are aliases of this, as length is of size.
     */
    public Object get(int index) {
        return values.get(index);
    }

    public Object getAt(int index) {
        return get(index);
    }

    public Object valueAt(int index) {
        return get(index);
    }

    public Object getProperty(int index) {
        return get(index);
    }

    public int size() {
        return values.size();
    }

    public int length() {
        return size();
    }

    /**
     * 形如 name{a=1; b=2; }
     */
    @Override
    public String toString() {
        // A null name prints as "null"; nested JsonResult values print through their own toString.
        StringBuilder sb = new StringBuilder(String.valueOf(name)).append('{');
        for (int i = 0; i < values.size(); i++) {
            sb.append(names.get(i)).append('=').append(values.get(i)).append("; ");
        }
        return sb.append('}').toString();
    }
}
