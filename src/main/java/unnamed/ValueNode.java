package unnamed;

import java.util.Vector;

/**
 * A node holding a label, a description, a value and a reference to its parent node.
 */
public class ValueNode {
    /**
     * Indicates a primary type node.
     */
    public final static int FLAG_PRIMARY = 0x01;

    /**
     * Indicates a secondary type node.
     */
    public final static int FLAG_SECONDARY = 0x02;

    /**
     * Indicates a tertiary type node.
     */
    public final static int FLAG_TERTIARY = 0x04;

    /**
     * The FLAG values are powers of two, so several can be ORed into type; for example
     * FLAG_PRIMARY | FLAG_TERTIARY is 5. These Class constants equal Object.class, String.class
     * and so on.
     */
    public final static Class objectClass = new Object().getClass();
    public final static Class stringClass = "".getClass();
    public final static Class integerClass = new Integer(0).getClass();
    public final static Class longClass = new Long(0).getClass();
    public final static Class booleanClass = new Boolean(true).getClass();
    public final static Class vectorClass = new Vector().getClass();

    /**
     * This is an empty ValueNode that can be used as a default.
     */
    public final static ValueNode EMPTY = new ValueNode();

    /**
     * Textual description of the actual ValueNode.
     */
    public String description;

    /**
     * Text label describing the value for the ValueNode.
     */
    public String label;

    /**
     * The actual value used by the ValueNode.
     */
    public Object value;

    /**
     * The type of value in this ValueNode.
     */
    public Object valueType = objectClass;

    /**
     * Whether this object is visible.
     */
    public boolean visible;

    /**
     * Type of node.
     */
    public int type;

    /**
     * Parent node.
     */
    public ValueNode parent;

    /**
     * EMPTY is built with this constructor and is shared, so a setter called on it changes it for
     * every user.
     */
    public ValueNode() {
    }

    /**
     * This method allows you to reinitialize a ValueNode.
     */
    public void reset() {
        // value, visible and parent keep their current values, so clear them separately for a full
        // reset.
        valueType = objectClass;
        type = 0;
        label = null;
        description = null;
    }

    /**
     * The parent of the current ValueNode.
     *
     * @return ValueNode
     */
    public ValueNode getParent() {
        return parent;
    }

    /**
     * Get the ValueNode type.
     */
    public int getType() {
        return type;
    }

    /**
     * This method retrieves a textual label describing the ValueNode.
     *
     * @return The label for the ValueNode.
     */
    public String getLabel() {
        return label;
    }

    /**
     * This method retrieves a textual description of the ValueNode.
     *
     * @return The description of the ValueNode.
     */
    public String getDescription() {
        return description;
    }


    /**
     * This method retrieves the valueType of the ValueNode.
     *
     * @return The value type contained by the ValueNode.
     */
    public Object getValueType() {
        return valueType;
    }

    /**
     * This method retrieves the value stored in the ValueNode.
     *
     * @return The value of the ValueNode.
     */
    public Object getValue() {
        return value;
    }


    /**
     * This method retrieves whether the ValueNode is visible or not.
     * @return boolean
     */
    public boolean isVisible() {
        return visible;
    }

    /**
     * Returns the label and the value, or "(not set)" when there is no value.
     *
     * @return String;
     */
    public String toString() {
        StringBuffer stringBuffer = new StringBuffer();
        // A null label prints as "null", so an untouched node shows "null : (not set)".
        stringBuffer.append(label);
        stringBuffer.append(" : ");
        if (value != null) {
            stringBuffer.append(value);
        }
        else {
            stringBuffer.append("(not set)");
        }
        return stringBuffer.toString();
    }

    public void setDescription(String _description) {
        description = _description;
    }

    public void setValue(Object _value) {
        value = _value;
    }

    public void setParent(ValueNode _parent) {
        parent = _parent;
    }

    public void setType(int _type) {
        type = _type;
    }

    public void setVisible(boolean _visible) {
        visible = _visible;
    }

    public void setLabel(String _label) {
        label = _label;
    }

    public void setValueType(Object _valueType) {
        valueType = _valueType;
    }

}
