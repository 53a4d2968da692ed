/*
 * Maps the declared type of a reflected field to a small int code, so reading and writing code can
 * pick the matching accessor.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * 实体字段的类型编码，供数据库读写时按类型取值
 */
public class FieldTypes {

    public static final int UNKNOWN = 0;
    public static final int STRING = 1;
    public static final int BOOLEAN = 2;
    public static final int DOUBLE = 3;
    public static final int FLOAT = 4;
    public static final int LONG = 5;
    public static final int INT = 6;
    public static final int SHORT = 7;
    public static final int BYTE = 8;
    public static final int BLOB = 9;
    public static final int CHAR = 10;

    /**
     * 包装类型与基本类型编码相同；不支持的类型为UNKNOWN
     */
    public static int getFieldType(Field field) {
        // Compares exact Class objects, so any type not listed, such as enums or collections,
        // yields UNKNOWN.
        Class<?> t = field.getType();
        if (t == String.class) {
            return STRING;
        } else if (t == boolean.class || t == Boolean.class) {
            return BOOLEAN;
        } else if (t == double.class || t == Double.class) {
            return DOUBLE;
        } else if (t == float.class || t == Float.class) {
            return FLOAT;
        } else if (t == long.class || t == Long.class) {
            return LONG;
        } else if (t == int.class || t == Integer.class) {
            return INT;
        } else if (t == short.class || t == Short.class) {
            return SHORT;
        } else if (t == byte.class || t == Byte.class) {
            return BYTE;
        } else if (t == byte[].class || t == Byte[].class) {
            return BLOB;
        } else if (t == char.class || t == Character.class) {
            return CHAR;
        }
        return UNKNOWN;
    }
}
