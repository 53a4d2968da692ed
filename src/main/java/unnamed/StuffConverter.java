/*
 * Fills plain objects from response packets by reflection. aliasFields collects the non-static
 * fields marked with FieldAlias across the class and its superclasses. setValue then writes a text
 * value into each of those fields, converting it to the field's type. A ctrl packet yields one
 * object, read by the annotation's id. A table packet yields one object per row, and each field is
 * taken from the column with that id. Null arguments give null or an empty list.
 */
package unnamed;

import com.evtanix.middleware.data.mobile.StuffCtrlStruct;
import com.evtanix.middleware.data.mobile.StuffTableStruct;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 把应答数据转成实体类：字段按 {@link FieldAlias} 标注的数据 id 取值，
 * 控件应答转成一个实体，表格应答每一行转成一个实体
 */
public class StuffConverter {

    public static <T> T convert(StuffCtrlStruct struct, Class<T> clazz) throws Exception {
        if (struct == null || clazz == null) {
            return null;
        }
        // newInstance() needs an accessible no-argument constructor; otherwise its exception
        // propagates to the caller.
        T bean = clazz.newInstance();
        for (Field field : aliasFields(clazz)) {
            int id = field.getAnnotation(FieldAlias.class).value();
            // A null content returns early in setValue, so the field keeps its default.
            setValue(bean, field, struct.getCtrlContent(id));
        }
        return bean;
    }

    public static <T> List<T> convert(StuffTableStruct struct, Class<T> clazz) throws Exception {
        List<T> list = new ArrayList<T>();
        if (struct == null || clazz == null) {
            return list;
        }
        List<Field> fields = aliasFields(clazz);
        int row = struct.getRow();
        // The row count comes from the packet, not from column lengths, so a table with zero rows
        // gives an empty list.
        for (int i = 0; i < row; i++) {
            T bean = clazz.newInstance();
            for (Field field : fields) {
                String[] column = struct.getData(field.getAnnotation(FieldAlias.class).value());
                // A column that is missing or shorter than the row count leaves the field at its
                // default. For example, row 3 of a 2-entry column is skipped.
                if (column != null && i < column.length) {
                    setValue(bean, field, column[i]);
                }
            }
            list.add(bean);
        }
        return list;
    }

    private static List<Field> aliasFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<Field>();
        // Walks up to but not including Object, so inherited annotated fields are filled too, with
        // subclass fields first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (!Modifier.isStatic(field.getModifiers()) && field.isAnnotationPresent(FieldAlias.class)) {
                    // Allows field.set to write private fields later.
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    private static void setValue(Object bean, Field field, String value) throws IllegalAccessException {
        if (value == null) {
            return;
        }
        Class<?> type = field.getType();
        // Strings are stored untrimmed, whereas numeric and boolean text is trimmed first.
        if (type == String.class) {
            field.set(bean, value);
            return;
        }
        // Only int, long, double, float and boolean fields and their wrappers are converted;
        // fields of any other type are left untouched.
        try {
            if (type == int.class || type == Integer.class) {
                // " 12 " becomes 12. "12.5" or "" throws NumberFormatException, which is caught
                // below, so the field keeps its value.
                field.set(bean, Integer.valueOf(value.trim()));
            } else if (type == long.class || type == Long.class) {
                field.set(bean, Long.valueOf(value.trim()));
            } else if (type == double.class || type == Double.class) {
                field.set(bean, Double.valueOf(value.trim()));
            } else if (type == float.class || type == Float.class) {
                field.set(bean, Float.valueOf(value.trim()));
            } else if (type == boolean.class || type == Boolean.class) {
                // Boolean.valueOf is true only for "true" in any case, so "1" or "yes" becomes
                // false.
                field.set(bean, Boolean.valueOf(value.trim()));
            }
        } catch (NumberFormatException e) {
            // 数据不是数字时保留字段的默认值
        }
    }
}
