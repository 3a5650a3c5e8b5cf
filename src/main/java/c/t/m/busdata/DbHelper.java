/*
 * Wraps one SQLite database holding the location cache table and maps plain beans to and from its
 * rows by reflection. Callers use the static insert, query and delete methods. Each of them first
 * calls db(), which reuses the open helper only while ContextHolder still returns the same
 * context. Field names are matched to column names: insert writes every instance field except
 * "_id" as text, and query builds a new bean for each cursor row, filling the fields whose names
 * match a column.
 */
package c.t.m.busdata;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * The SDK's SQLite database, in the context set on ContextHolder. A bean's instance fields are
 * the row's columns, by name; "_id" is given by SQLite.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * Guarded by the class lock in db(). It is replaced whenever ContextHolder's context is no
     * longer the one this helper was built with.
     */
    private static DbHelper instance;
    private final Context context;

    private DbHelper(Context context) {
        super(context, "tencent_location.db", null, 1);
        this.context = context;
    }

    /**
     * Opens the database of the context ContextHolder holds now.
     */
    private static synchronized SQLiteDatabase db() {
        Context context = ContextHolder.getContext();
        // The context is compared by identity. For example, after setContext is given a new
        // application context, the next call builds a new helper, and the old helper is dropped
        // without being closed.
        if (instance == null || instance.context != context) {
            instance = new DbHelper(context);
        }
        // The first time the database is opened, getWritableDatabase runs onCreate, so the cache
        // table exists before any insert or query.
        return instance.getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // "_id" is the AUTOINCREMENT key. That is why insert leaves it out and the row id comes
        // back from SQLite.
        db.execSQL("CREATE TABLE tencent_location_cache (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " cellKey TEXT, cellId INTEGER, wifiList TEXT, location TEXT, accuracy REAL,"
                + " freshTime INTEGER)");
    }

    /**
     * The schema version is fixed at 1 in the constructor, so this hook never does any work.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Returns the new row id, or -1 when the insert fails.
     */
    public static <T> int insert(String table, Class<T> beanClass, T bean) {
        ContentValues values = new ContentValues();
        try {
            // Each non-static field is written, so a bean field with no matching column makes
            // SQLite reject the row, and insert returns -1.
            for (Field field : columns(beanClass)) {
                Object value = field.get(bean);
                if (!field.getName().equals("_id")) {
                    // Every value is stored as its toString text, and null stays SQL NULL. The
                    // columns declared INTEGER or REAL change numeric text such as "12" into
                    // numbers through SQLite's type affinity.
                    values.put(field.getName(), value == null ? null : value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            // Fields are made accessible in columns(), so this path would mean the reflection
            // setup itself failed.
            throw new IllegalStateException(e);
        }
        // SQLiteDatabase.insert returns a long row id, or -1 on error. The id is narrowed to int
        // here.
        return (int) db().insert(table, null, values);
    }

    /**
     * Maps each row to a new bean made by its no-argument constructor; columns without a field of
     * the same name (any case) are skipped.
     */
    public static <T> List<T> query(String table, String[] columns, Class<T> beanClass,
                                    String selection, String[] selectionArgs, String groupBy,
                                    String having, String orderBy) {
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db().query(table, columns, selection, selectionArgs, groupBy,
                having, orderBy)) {
            // The bean class must declare a no-argument constructor. If it does not,
            // NoSuchMethodException comes out as IllegalStateException.
            Constructor<T> constructor = beanClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            List<Field> fields = columns(beanClass);
            while (cursor.moveToNext()) {
                T bean = constructor.newInstance();
                // Each column is checked against each field, so every field whose name equals the
                // column name, ignoring case, is filled. A column with no such field is left out.
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    for (Field field : fields) {
                        if (field.getName().equalsIgnoreCase(cursor.getColumnName(i))) {
                            // read chooses the cursor getter from the field's declared type, so a
                            // long field such as cellId gets cursor.getLong.
                            field.set(bean, read(cursor, i, field.getType()));
                        }
                    }
                }
                rows.add(bean);
            }
        } catch (ReflectiveOperationException e) {
            // Reflection failures turn into an unchecked IllegalStateException, and the cursor is
            // still closed by try-with-resources.
            throw new IllegalStateException(e);
        }
        return rows;
    }

    public static boolean delete(String table, String whereClause, String[] whereArgs) {
        // Returns true only when at least one row matched and was removed.
        return db().delete(table, whereClause, whereArgs) > 0;
    }

    private static List<Field> columns(Class<?> beanClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : beanClass.getDeclaredFields()) {
            // Static fields, such as constants, are not columns. Only instance fields become
            // columns, and they are made accessible here for both insert and query.
            if (!Modifier.isStatic(field.getModifiers())) {
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object read(Cursor cursor, int i, Class<?> type) {
        // Only int, long, float and double get typed getters. Every other field type is read as
        // the column's string.
        if (type == int.class) {
            return cursor.getInt(i);
        } else if (type == long.class) {
            return cursor.getLong(i);
        } else if (type == float.class) {
            return cursor.getFloat(i);
        } else if (type == double.class) {
            return cursor.getDouble(i);
        }
        return cursor.getString(i);
    }
}
