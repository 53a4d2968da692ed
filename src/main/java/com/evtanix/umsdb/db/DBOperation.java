/*
 * Maps plain Java objects to SQLite tables by reflection. fieldsOf picks the persistable fields,
 * openTable creates a table from them on first use, toValues and setField convert between field
 * values and columns, and newInstance builds result objects. Conditions reach SQL through where,
 * which asks a ConstructorProvider for a Where built by SqlWhereConstructor. Insert, update,
 * delete, the callback query and the count run in submission order on one background thread, while
 * the plain query runs on the calling thread. openTable and close synchronize on the instance and
 * share the createdTables set.
 */
package com.evtanix.umsdb.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.evtanix.umsdb.assit.DBConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.AmountListener;
import unnamed.ConstructorProvider;
import unnamed.DBOperator;
import unnamed.ListCallback2;
import unnamed.LongCallback;
import unnamed.RowId;
import unnamed.StatusCallback;
import unnamed.WhereConstructor;

/**
 * 数据库操作：每个实体类一张表(表名为类名)，类及父类的实例字段为列；标了 RowId 或名为 id 的整数字段是自增主键。
 * 表在第一次用到时建立。条件由 ConstructorProvider 向本类的 WhereConstructor 取得，值一律作参数传给 SQL。
 * 带回调的操作在单独的线程上依次执行，回调码 0 为成功，-1 为失败。
 */
public class DBOperation implements DBOperator {

    /**
     * Result codes passed to every callback.
     */
    public static final int CODE_SUCCESS = 0;
    public static final int CODE_FAIL = -1;

    /**
     * 一个条件：where 子句、参数以及条数限制
     */
    public static class Where implements ConstructorProvider {
        /**
         * selection may be null for no condition, args fill its ? placeholders in order, and limit
         * is the LIMIT text, null for none.
         */
        public final String selection;
        public final String[] args;
        public final String limit;

        public Where(String selection, String[] args, String limit) {
            this.selection = selection;
            this.args = args;
            this.limit = limit;
        }

        @Override
        public ConstructorProvider obtain(WhereConstructor constructor) {
            // A Where is already built, so it returns itself whatever constructor it is given.
            return this;
        }
    }

    /**
     * 产生 Where 的条件构造器
     */
    public static class SqlWhereConstructor implements WhereConstructor {

        private static Where compare(String column, String op, Object value) {
            // For example, compare("id", ">", 5) gives the selection id>? with args {"5"}; the
            // column name goes into the SQL text as given, and only the value is bound.
            return new Where(column + op + "?", new String[]{String.valueOf(value)}, null);
        }

        @Override
        public ConstructorProvider buildWhereEquals(String column, Number value) {
            return compare(column, "=", value);
        }

        @Override
        public ConstructorProvider buildWhereEquals(String column, String value) {
            return compare(column, "=", value);
        }

        @Override
        public ConstructorProvider buildWhereGreater(String column, Number value) {
            return compare(column, ">", value);
        }

        @Override
        public ConstructorProvider buildWhereLess(String column, Number value) {
            return compare(column, "<", value);
        }

        @Override
        public ConstructorProvider buildWhereIn(String column, List values) {
            if (values == null || values.isEmpty()) {
                // A null or empty list gives the selection 0, which SQLite evaluates as false, so
                // no row matches.
                return new Where("0", null, null);
            }
            StringBuilder sb = new StringBuilder(column).append(" IN (");
            String[] args = new String[values.size()];
            for (int i = 0; i < args.length; i++) {
                // For the values [3, 7] this builds column IN (?,?) with the args {"3","7"}.
                sb.append(i == 0 ? "?" : ",?");
                args[i] = String.valueOf(values.get(i));
            }
            return new Where(sb.append(")").toString(), args, null);
        }

        @Override
        public ConstructorProvider buildWhereFuzzy(String column, String value) {
            // Wraps the value in % on both sides, so it matches anywhere in the column; a null
            // value becomes the text %null%.
            return new Where(column + " LIKE ?", new String[]{"%" + value + "%"}, null);
        }

        @Override
        public ConstructorProvider buildWhereAmount(long amount) {
            // Carries only a limit and no condition; an amount of 20 gives LIMIT 20 over all rows.
            return new Where(null, null, String.valueOf(amount));
        }
    }

    public final DBConfig config;
    private final SQLiteOpenHelper helper;
    /**
     * Names of tables already created since the last close; close clears it so tables are checked
     * again after reopening.
     */
    private final Set<String> createdTables = new HashSet<>();
    /**
     * A single thread, so the asynchronous operations run one at a time in the order they were
     * submitted.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * One stateless builder shared by every call to where.
     */
    private final WhereConstructor whereConstructor = new SqlWhereConstructor();

    public DBOperation(DBConfig config) {
        this.config = config;
        // The helper only opens the database file; onCreate and onUpgrade do no schema work
        // because openTable issues CREATE TABLE IF NOT EXISTS per table.
        this.helper = new SQLiteOpenHelper(config.getContext(), config.getDbName(), null, config.getDbVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // 各表在第一次用到时建立
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // 表结构随实体类而定，升级时保留已有数据
            }
        };
    }

    private static List<Field> fieldsOf(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        // Walks from the class up to, but not including, Object, so inherited fields become
        // columns too, with subclass fields listed first.
        for (Class<?> c = clazz; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                int m = f.getModifiers();
                // Static, transient and synthetic fields are skipped, as are types columnType does
                // not map, such as a char, a List or a nested object.
                if (Modifier.isStatic(m) || Modifier.isTransient(m) || f.isSynthetic() || columnType(f.getType()) == null) {
                    continue;
                }
                // Lets private fields be read and written.
                f.setAccessible(true);
                fields.add(f);
            }
        }
        return fields;
    }

    /**
     * A row id is an int or long field, boxed or not, that is named id or annotated RowId. Such a
     * field gets PRIMARY KEY AUTOINCREMENT and is left out of written values.
     */
    private static boolean isRowId(Field f) {
        Class<?> t = f.getType();
        return (t == long.class || t == int.class || t == Long.class || t == Integer.class)
                && (f.isAnnotationPresent(RowId.class) || "id".equals(f.getName()));
    }

    /**
     * Returning null here is how fieldsOf filters out unsupported fields; booleans are stored as
     * INTEGER 0 or 1.
     */
    private static String columnType(Class<?> t) {
        if (t == int.class || t == long.class || t == short.class || t == byte.class || t == boolean.class
                || t == Integer.class || t == Long.class || t == Short.class || t == Byte.class || t == Boolean.class) {
            return "INTEGER";
        }
        if (t == float.class || t == double.class || t == Float.class || t == Double.class) {
            return "REAL";
        }
        if (t == String.class) {
            return "TEXT";
        }
        if (t == byte[].class) {
            return "BLOB";
        }
        return null;
    }

    private static String tableName(Class<?> clazz) {
        // Uses the simple name only, so two entity classes with the same simple name in different
        // packages share one table.
        return clazz.getSimpleName();
    }

    /**
     * Synchronized because the plain query runs on the caller's thread while the other operations
     * run on the executor, and either may create a table.
     */
    private synchronized SQLiteDatabase openTable(Class<?> clazz) {
        SQLiteDatabase db = helper.getWritableDatabase();
        String table = tableName(clazz);
        // CREATE runs only on the first use of a table after opening; a class Item with fields
        // long id and String name gives CREATE TABLE IF NOT EXISTS Item (id INTEGER PRIMARY KEY
        // AUTOINCREMENT, name TEXT).
        if (!createdTables.contains(table)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table).append(" (");
            boolean first = true;
            for (Field f : fieldsOf(clazz)) {
                sql.append(first ? "" : ", ").append(f.getName()).append(' ').append(columnType(f.getType()));
                if (isRowId(f)) {
                    sql.append(" PRIMARY KEY AUTOINCREMENT");
                }
                first = false;
            }
            db.execSQL(sql.append(")").toString());
            createdTables.add(table);
        }
        return db;
    }

    private static ContentValues toValues(Object data, List<String> ignoredFields) throws IllegalAccessException {
        ContentValues values = new ContentValues();
        for (Field f : fieldsOf(data.getClass())) {
            // The row id is never written, so SQLite assigns it on insert and update never changes
            // it; names listed in ignoredFields are skipped as well.
            if (isRowId(f) || (ignoredFields != null && ignoredFields.contains(f.getName()))) {
                continue;
            }
            Object v = f.get(data);
            String name = f.getName();
            if (v == null) {
                // A null object field is stored as NULL rather than skipped, so update writes NULL
                // over the old value.
                values.putNull(name);
            } else if (v instanceof Boolean) {
                // true becomes 1 and false becomes 0, matching setField, which reads any non-zero
                // value as true.
                values.put(name, (Boolean) v ? 1 : 0);
            } else if (v instanceof Float || v instanceof Double) {
                values.put(name, ((Number) v).doubleValue());
            } else if (v instanceof Number) {
                values.put(name, ((Number) v).longValue());
            } else if (v instanceof byte[]) {
                values.put(name, (byte[]) v);
            } else {
                // Given fieldsOf's filter, only String values reach this branch.
                values.put(name, v.toString());
            }
        }
        return values;
    }

    private static void setField(Object target, Field f, Cursor c, int index) throws IllegalAccessException {
        // For a NULL column a primitive field keeps the value it got at construction, since null
        // cannot be set on a primitive.
        if (c.isNull(index)) {
            if (!f.getType().isPrimitive()) {
                f.set(target, null);
            }
            return;
        }
        Class<?> t = f.getType();
        if (t == int.class || t == Integer.class) {
            f.set(target, c.getInt(index));
        } else if (t == long.class || t == Long.class) {
            f.set(target, c.getLong(index));
        } else if (t == short.class || t == Short.class) {
            f.set(target, c.getShort(index));
        } else if (t == byte.class || t == Byte.class) {
            // The int is narrowed to a byte, so a stored 300 reads back as 44.
            f.set(target, (byte) c.getInt(index));
        } else if (t == boolean.class || t == Boolean.class) {
            f.set(target, c.getInt(index) != 0);
        } else if (t == float.class || t == Float.class) {
            f.set(target, c.getFloat(index));
        } else if (t == double.class || t == Double.class) {
            f.set(target, c.getDouble(index));
        } else if (t == byte[].class) {
            f.set(target, c.getBlob(index));
        } else {
            // Only String fields reach this branch.
            f.set(target, c.getString(index));
        }
    }

    private Where where(ConstructorProvider precondition) {
        // A null precondition, or a provider that returns something other than a Where, means no
        // condition, no arguments and no limit, so the operation covers every row.
        ConstructorProvider p = precondition != null ? precondition.obtain(whereConstructor) : null;
        return p instanceof Where ? (Where) p : new Where(null, null, null);
    }

    /**
     * 实体类要有无参构造(可非公开)，或者只有一个全部参数都能取默认值的构造
     */
    private static <T> T newInstance(Class<T> clazz) throws Exception {
        // Tries the no-argument constructor first. Otherwise it takes the first declared
        // constructor and passes false, '\0' or zero for primitive parameters and null for every
        // reference parameter.
        try {
            java.lang.reflect.Constructor<T> c = clazz.getDeclaredConstructor();
            c.setAccessible(true);
            return c.newInstance();
        } catch (NoSuchMethodException e) {
            // getDeclaredConstructors returns constructors in no particular order, so with several
            // constructors the one chosen here is not fixed.
            java.lang.reflect.Constructor<?> c = clazz.getDeclaredConstructors()[0];
            c.setAccessible(true);
            Class<?>[] types = c.getParameterTypes();
            Object[] args = new Object[types.length];
            for (int i = 0; i < types.length; i++) {
                Class<?> t = types[i];
                if (t == boolean.class) {
                    args[i] = false;
                } else if (t == char.class) {
                    args[i] = '\0';
                } else if (t.isPrimitive()) {
                    // int falls through to the final plain 0.
                    args[i] = t == long.class ? (Object) 0L : t == double.class ? (Object) 0d
                            : t == float.class ? (Object) 0f : t == short.class ? (Object) (short) 0
                            : t == byte.class ? (Object) (byte) 0 : (Object) 0;
                }
            }
            return clazz.cast(c.newInstance(args));
        }
    }

    @Override
    public <T> List<T> query(Class<T> clazz, ConstructorProvider precondition) {
        List<T> result = new ArrayList<>();
        Where w = where(precondition);
        Cursor c = null;
        try {
            // Selects all columns with no ordering, so rows come in SQLite's own order, capped by
            // the Where's limit.
            c = openTable(clazz).query(tableName(clazz), null, w.selection, w.args, null, null, null, w.limit);
            List<Field> fields = fieldsOf(clazz);
            while (c.moveToNext()) {
                T item = newInstance(clazz);
                for (Field f : fields) {
                    // Fields with no matching column in the table are skipped and keep their
                    // constructed value.
                    int index = c.getColumnIndex(f.getName());
                    if (index >= 0) {
                        setField(item, f, c, index);
                    }
                }
                result.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    @Override
    public void insert(final Object data, final StatusCallback listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long rowId = -1;
                String message = null;
                try {
                    // SQLiteDatabase.insert returns -1 on failure; that value decides both the row
                    // id write-back and the result code.
                    rowId = openTable(data.getClass()).insert(tableName(data.getClass()), null, toValues(data, null));
                    for (Field f : fieldsOf(data.getClass())) {
                        // After a successful insert the new row id is written into every row id
                        // field of the object, narrowed to int for int fields.
                        if (rowId != -1 && isRowId(f)) {
                            if (f.getType() == int.class || f.getType() == Integer.class) {
                                f.set(data, (int) rowId);
                            } else {
                                f.set(data, rowId);
                            }
                        }
                    }
                } catch (Exception e) {
                    message = e.getMessage();
                }
                if (listener != null) {
                    // Runs on the executor thread, not the caller's; a rowId of -1 reports
                    // CODE_FAIL with the exception message, or null when there was no exception.
                    listener.callback(rowId, rowId != -1 ? CODE_SUCCESS : CODE_FAIL, message);
                }
            }
        });
    }

    @Override
    public void update(final Object data, final List<String> ignoredFields, final ConstructorProvider precondition,
                       final LongCallback listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long count = -1;
                String message = null;
                try {
                    Where w = where(precondition);
                    // Changes every row that matches the condition, which with no condition is the
                    // whole table.
                    count = openTable(data.getClass()).update(tableName(data.getClass()), toValues(data, ignoredFields),
                            w.selection, w.args);
                } catch (Exception e) {
                    message = e.getMessage();
                }
                if (listener != null) {
                    // count is the number of rows changed; 0 is still a success when nothing
                    // matched.
                    listener.callback(count, count >= 0 ? CODE_SUCCESS : CODE_FAIL, message);
                }
            }
        });
    }

    @Override
    public void delete(final Class<?> clazz, final ConstructorProvider precondition, final LongCallback listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long count = -1;
                String message = null;
                try {
                    Where w = where(precondition);
                    // With a null precondition, every row of the table is deleted.
                    count = openTable(clazz).delete(tableName(clazz), w.selection, w.args);
                } catch (Exception e) {
                    message = e.getMessage();
                }
                if (listener != null) {
                    listener.callback(count, count >= 0 ? CODE_SUCCESS : CODE_FAIL, message);
                }
            }
        });
    }

    @Override
    public <T> void query(final Class<T> clazz, final ConstructorProvider precondition, final ListCallback2<T> listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // Reuses the synchronous query on the executor thread; since that query swallows
                // errors, the callback always reports CODE_SUCCESS, possibly with an empty list.
                List<T> result = query(clazz, precondition);
                if (listener != null) {
                    listener.callback(result, CODE_SUCCESS, null);
                }
            }
        });
    }

    @Override
    public void queryAmount(final Class<?> clazz, final AmountListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                long amount = -1;
                String message = null;
                Cursor c = null;
                try {
                    // Counts every row with no condition; opening the table first means a class
                    // never stored before reports 0 rather than an error.
                    c = openTable(clazz).rawQuery("SELECT COUNT(*) FROM " + tableName(clazz), null);
                    if (c.moveToFirst()) {
                        amount = c.getLong(0);
                    }
                } catch (Exception e) {
                    message = e.getMessage();
                } finally {
                    if (c != null) {
                        c.close();
                    }
                }
                if (listener != null) {
                    listener.callback(amount, amount >= 0 ? CODE_SUCCESS : CODE_FAIL, message);
                }
            }
        });
    }

    @Override
    public synchronized void close() {
        // Closes the database and forgets which tables were created, so the next openTable reopens
        // the file and issues CREATE TABLE IF NOT EXISTS again; the executor keeps running and
        // still accepts work.
        helper.close();
        createdTables.clear();
    }
}
