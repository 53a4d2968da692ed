/*
 * Copies the columns of the cursor's current row into an object by reflection, and converts
 * objects to and from Java serialization bytes. fillObjectFromCursor looks up each column name in
 * the table's field map, then picks a cursor getter by that field's numeric class type. Type 12
 * columns hold blobs that are passed through deserialize, the reverse of serialize.
 */
package unnamed;

import com.evtanix.umsdb.model.FieldInfo;
import com.evtanix.umsdb.model.TableInfo;
import com.tencent.wcdb.Cursor;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.Date;

public class DbObjectUtils {

    /**
     * 填充数据
     *
     * @param cursor 游标
     * @param object 对象
     * @throws Exception 填充数据异常
     */
    public static void fillObjectFromCursor(Cursor cursor, Object object, TableInfo tableInfo) throws Exception {
        // Works by column index so the same index serves getColumnName and the typed getter. A
        // column with no matching FieldInfo, or an empty field map, is skipped and leaves the
        // object's field as it was.
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            String name = cursor.getColumnName(i);
            FieldInfo fieldInfo = null;
            if (!EmptyUtils.isEmpty(tableInfo.getFieldInfoMap())) {
                fieldInfo = tableInfo.getFieldInfoMap().get(name);
            }
            if (fieldInfo != null) {
                Field field = fieldInfo.getField();
                // Lets private fields be set, and is repeated for every matching column.
                field.setAccessible(true);
                // The class type code chooses the getter. A code outside 1 to 12 falls to default
                // and sets nothing.
                switch (fieldInfo.getClassType()) {
                    case 1:
                        field.set(object, cursor.getString(i));
                        break;
                    case 2:
                        // parseBoolean yields true only for the text "true" in any letter case, so
                        // "1", null or other text set false.
                        field.set(object, Boolean.parseBoolean(cursor.getString(i)));
                        break;
                    case 3:
                        field.set(object, cursor.getDouble(i));
                        break;
                    case 4:
                        field.set(object, cursor.getFloat(i));
                        break;
                    case 5:
                        field.set(object, cursor.getLong(i));
                        break;
                    case 6:
                        field.set(object, cursor.getInt(i));
                        break;
                    case 7:
                        field.set(object, cursor.getShort(i));
                        break;
                    case 8:
                        // A null column leaves the byte field untouched. Non-numeric text such as
                        // "x" makes parseByte throw NumberFormatException out of this method.
                        if (cursor.getString(i) != null) {
                            field.set(object, Byte.parseByte(cursor.getString(i)));
                        }
                        break;
                    case 9:
                        field.set(object, cursor.getBlob(i));
                        break;
                    case 10:
                        String s = cursor.getString(i);
                        // Only the first character is kept, so "abc" stores 'a'. A null or empty
                        // string leaves the field unchanged.
                        if (!EmptyUtils.isEmpty(s)) {
                            field.set(object, s.charAt(0));
                        }
                        break;
                    case 11:
                        // The column holds epoch milliseconds, so 0 becomes the epoch instant.
                        // isNull is checked first so that an SQL NULL leaves the field as it was
                        // instead of being read as a number.
                        Long val = cursor.isNull(i) ? null : cursor.getLong(i);
                        if (val != null) {
                            field.set(object, new Date(val));
                        }
                        break;
                    case 12:
                        // Blob bytes are read back with deserialize, which pairs with serialize. A
                        // deserialization failure propagates out of this method.
                        byte[] bytes = cursor.getBlob(i);
                        if (bytes != null) {
                            field.set(object, deserialize(bytes));
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }


    //byte转化成对象
    public static Object deserialize(byte[] arg) throws Exception {
        // Reads exactly one object from the bytes. The finally block closes the stream even when
        // readObject throws, for example on an unknown class.
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(new ByteArrayInputStream(arg));
            return in.readObject();
        } finally {
            if (in != null) {
                in.close();
            }
        }
    }


    //对象转化成byte
    public static byte[] serialize(Object arg) throws IOException {
        ObjectOutputStream out = null;
        try {
            // The byte buffer collects what the object stream writes, and its contents are
            // returned as the encoded form that deserialize reads back.
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            out = new ObjectOutputStream(b);
            out.writeObject(arg);
            return b.toByteArray();
        } finally {
            if (out != null) {
                // Runs whether writeObject succeeds or throws.
                out.close();
            }
        }
    }

}
