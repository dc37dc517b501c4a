package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import org.litepal.tablemanager.Connector;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Stand-in for the LitePal ORM's DataSupport, the base class of the app's models: each model class
 * is one SQLite table (its simple name in lower case) with an id column and one column for each of
 * its own non-static, non-transient fields (String TEXT, int/long/boolean INTEGER, float/double
 * REAL; other field types are not stored). The table is created on first use. Names are quoted in
 * SQL, so SQL keywords may be used as field names. Rows are read back by reflection, so a model
 * needs a no-argument constructor; no model field may be named "id".
 */
public class DataSupport {
    private static final String ID = "id";

    /** The row id once saved or read; 0 before. */
    private long baseObjId;

    public static <T> List<T> findAll(Class<T> modelClass) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = createTable(db, modelClass);
        List<Field> fields = columnFields(modelClass);
        List<T> rows = new ArrayList<>();
        Cursor cursor = db.query(table, null, null, null, null, null, ID);
        try {
            while (cursor.moveToNext()) {
                T row = newInstance(modelClass);
                for (Field field : fields) {
                    readColumn(cursor, field, row);
                }
                ((DataSupport) row).baseObjId = cursor.getLong(cursor.getColumnIndexOrThrow(ID));
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /**
     * Deletes every row of the model's table, or with conditions only the matching ones:
     * the where clause first, then its values, e.g. ("name = ?", "x").
     */
    public static int deleteAll(Class<?> modelClass, String... conditions) {
        SQLiteDatabase db = Connector.getDatabase();
        String table = createTable(db, modelClass);
        if (conditions.length == 0) {
            return db.delete(table, null, null);
        }
        return db.delete(table, conditions[0], Arrays.copyOfRange(conditions, 1, conditions.length));
    }

    /**
     * Inserts this object as a new row, or updates its row when it was saved or read before.
     */
    public boolean save() {
        SQLiteDatabase db = Connector.getDatabase();
        String table = createTable(db, getClass());
        ContentValues values = new ContentValues();
        for (Field field : columnFields(getClass())) {
            putValue(values, field);
        }
        if (baseObjId > 0) {
            return db.update(table, values, ID + " = ?", new String[]{String.valueOf(baseObjId)}) > 0;
        }
        long rowId = db.insert(table, null, values);
        if (rowId == -1) {
            return false;
        }
        baseObjId = rowId;
        return true;
    }

    /**
     * Creates the model's table if it does not exist yet, and returns its name quoted for SQL.
     */
    private static String createTable(SQLiteDatabase db, Class<?> modelClass) {
        String table = quote(modelClass.getSimpleName().toLowerCase(Locale.ROOT));
        // CREATE TABLE IF NOT EXISTS leaves an existing table unchanged, so a field added to a
        // model later gets no column. findAll then throws at getColumnIndexOrThrow, and insert
        // returns -1, so save gives false. LitePal instead changes its tables when the version in
        // litepal.xml is raised.
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (").append(ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : columnFields(modelClass)) {
            sql.append(", ").append(quote(field.getName())).append(' ').append(sqlType(field.getType()));
        }
        db.execSQL(sql.append(')').toString());
        return table;
    }

    private static String quote(String name) {
        return '"' + name + '"';
    }

    private static List<Field> columnFields(Class<?> modelClass) {
        List<Field> fields = new ArrayList<>();
        for (Field field : modelClass.getDeclaredFields()) {
            int modifiers = field.getModifiers();
            if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                    || sqlType(field.getType()) == null) {
                continue;
            }
            field.setAccessible(true);
            fields.add(field);
        }
        return fields;
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        return null;
    }

    private void putValue(ContentValues values, Field field) {
        String name = quote(field.getName());
        Object value;
        try {
            value = field.get(this);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
        if (value == null) {
            values.putNull(name);
        } else if (value instanceof String) {
            values.put(name, (String) value);
        } else if (value instanceof Integer) {
            values.put(name, (Integer) value);
        } else if (value instanceof Long) {
            values.put(name, (Long) value);
        } else if (value instanceof Boolean) {
            values.put(name, (Boolean) value ? 1 : 0);
        } else if (value instanceof Float) {
            values.put(name, (Float) value);
        } else {
            values.put(name, (Double) value);
        }
    }

    private static void readColumn(Cursor cursor, Field field, Object row) {
        int index = cursor.getColumnIndexOrThrow(field.getName());
        Class<?> type = field.getType();
        if (cursor.isNull(index) && type.isPrimitive()) {
            return;
        }
        Object value;
        if (cursor.isNull(index)) {
            value = null;
        } else if (type == String.class) {
            value = cursor.getString(index);
        } else if (type == int.class || type == Integer.class) {
            value = cursor.getInt(index);
        } else if (type == long.class || type == Long.class) {
            value = cursor.getLong(index);
        } else if (type == boolean.class || type == Boolean.class) {
            value = cursor.getInt(index) != 0;
        } else if (type == float.class || type == Float.class) {
            value = cursor.getFloat(index);
        } else {
            value = cursor.getDouble(index);
        }
        try {
            field.set(row, value);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }
    }

    private static <T> T newInstance(Class<T> modelClass) {
        try {
            Constructor<T> constructor = modelClass.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (Exception e) {
            throw new RuntimeException("LitePal model needs a no-argument constructor: " + modelClass.getName(), e);
        }
    }
}
