package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;

public class TypedAttributes {
  public String name;
  public Object value;
  public Hashtable attributes;

  /**
   * @param name_ String
   */
  public TypedAttributes(String name_) {
    name = name_;
  }

  /**
   * This constructor is a deep clone...which means that string arrays are cloned.
   * @param orig TypedAttributes
   */
  public TypedAttributes(TypedAttributes orig) {
    this(orig.name);
    // Only String[] values get a new array. The strings inside it, and any other value object, are
    // shared with the original.
    Object origValue = orig.value;
    if (origValue instanceof String[]) {
      String[] newValue = new String[((String[]) origValue).length];
      System.arraycopy((String[]) origValue, 0, newValue, 0, newValue.length);
      value = newValue;
    }
    else {
      value = origValue;
    }
    if (orig.attributes != null) {
      // The table is new, but its values are shared. Keys are cast to String.
      attributes = new Hashtable();
      Enumeration namesEnum = orig.attributes.keys();
      while (namesEnum.hasMoreElements()) {
        String name = (String) namesEnum.nextElement();
        attributes.put(name, orig.attributes.get(name));
      }
    }
  }

  /**
   * setAttribute
   * @param key String
   * @param val String
   */
  public void setAttribute(String key, String val) {
    // A null value with no table allocates nothing. Otherwise a null value removes the key.
    if (attributes == null) {
      if (val == null) {
        return;
      }
      else {
        attributes = new Hashtable();
      }
    }
    if (val == null) {
      attributes.remove(key);
    }
    else {
      attributes.put(key, val);
    }
  }

  /**
   * getAttributeNames
   * @return Enumeration
   */
  public Enumeration getAttributeNames() {
    // Requires a prior non-null setAttribute or a copied table, because attributes is null before
    // that.
    return attributes.keys();
  }

  /**
   * toString
   * @return String
   */
  public String toString() {
    // The format is name;{table}:value, for example n;{type=a}:v.
    return name + ((attributes != null) ? ";" + attributes : "") + ":" + value;
  }

  /**
   * getAttribute
   * @param key String
   * @return String
   */
  public String getAttribute(String key) {
    return (attributes == null) ? null : (String) attributes.get(key);
  }

  /**
   * setValue
   * @param value_ Object
   */
  public void setValue(Object value_) {
    value = value_;
  }

  /**
   * getValue
   * @return Object
   */
  public Object getValue() {
    return value;
  }

  /**
   * contains
   * @param typeString String
   * @return boolean
   */
  public boolean hasType(String typeString) {
    String typeAttribute = getAttribute("type");
    if (typeAttribute != null) {
      // This is a substring test, so a type attribute "abc" matches "b".
      int index = typeAttribute.indexOf(typeString);
      if (index != -1) {
        return true;
      }
    }
    return false;
  }

  /**
   * setTypeFlag
   * @param type String
   * @param isSet boolean
   */
  public void setTypeFlag(String type, boolean isSet) {
    // Because of this early return, the remove branch runs only when the flag is present, so
    // typeAttribute is non-null there.
    if (hasType(type) == isSet) {
      return;
    }
    String typeAttribute = getAttribute("type");

    if (isSet) {
      if ( (typeAttribute != null) && (typeAttribute.length() != 0)) {
        // The flag is appended after a comma separator.
        typeAttribute = typeAttribute + "," + type;
      }
      else {
        typeAttribute = type;
      }
    }
    else { // remove
      // Removes the flag plus one character: the one before it, or the one after it when the flag
      // starts at 0. Removing "y" from "x,y" gives "x"; removing "x" gives "y".
      int typeStart = typeAttribute.indexOf(type);
      if (typeStart > 0) {
        typeStart--; // Remove comma.
      }

      if (typeStart != -1) {
        // Remove comma and flag.
        typeAttribute = typeAttribute.substring(0, typeStart) +
            typeAttribute.substring(Math.min(typeStart + type.length() + 1, typeAttribute.length()));
      }
    }

    setAttribute("type", typeAttribute);
  }
}
