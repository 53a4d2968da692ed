/*
 * A named record that maps each key to a Vector of TypedAttributes, kept in the order they were
 * added. Hashtable and Vector lock on each call.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * 一条带名字的记录：每个键下可有多个取值（TypedAttributes），按加入顺序存放
 */
public class PropertyRecord {
	public final String name;
	public final Hashtable<String, Vector<TypedAttributes>> values = new Hashtable<String, Vector<TypedAttributes>>();

	public PropertyRecord(String name) {
		this.name = name;
	}

	public String name() {
		return name;
	}

	/**
	 * Keys come back in Hashtable order, which is not the order they were added.
	 */
	public Enumeration keys() {
		return values.keys();
	}

	public int count(String key) {
		Vector<TypedAttributes> list = values.get(key);
		return list == null ? 0 : list.size();
	}

	public TypedAttributes get(String key, int index) {
		// A missing key throws NullPointerException and a bad index throws
		// ArrayIndexOutOfBoundsException, so check count first.
		return values.get(key).elementAt(index);
	}
}
