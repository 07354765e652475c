package com.hiroad.db.core;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.hiroad.db.annotation.Column;
import com.hiroad.db.annotation.Id;
import com.hiroad.db.annotation.NoAutoIncrement;
import com.hiroad.db.annotation.Table;
import com.hiroad.db.annotation.Transient;
import com.hiroad.db.exception.DbException;
import com.hiroad.db.sqlite.WhereBuilder;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores objects in an SQLite database, one table a class. The table is named by @Table, its key
 * by @Id and each column by @Column, or by the field's name where a field has no @Column. Fields
 * marked @Transient, static ones and those of a type other than a number, boolean or String are
 * not stored. Each table is made on first use. Values always go to SQLite as parameters.
 */
public class DbManager {

    private final SQLiteDatabase db;
    private final Map<Class<?>, TableInfo> tables = new HashMap<>();

    /**
     * Opens, or makes, the database dbName in the app's private storage.
     */
    public DbManager(Context context, String dbName) {
        db = context.openOrCreateDatabase(dbName, Context.MODE_PRIVATE, null);
    }

    public void createTableIfNotExist(Class<?> type) throws DbException {
        table(type);
    }

    /**
     * The first stored object of the type; null when there is none.
     */
    public <T> T findFirst(Class<T> type) throws DbException {
        List<T> rows = query(type, null, null, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    /**
     * The stored object whose key is id; null when there is none.
     */
    public <T> T findById(Class<T> type, Object id) throws DbException {
        TableInfo table = table(type);
        List<T> rows = query(type, quote(table.id.name) + " = ?", new String[]{String.valueOf(id)}, "1");
        return rows.isEmpty() ? null : rows.get(0);
    }

    public <T> List<T> findAll(Class<T> type) throws DbException {
        return query(type, null, null, null);
    }

    /**
     * Inserts the object; a key that is stored already is an error. Without @NoAutoIncrement an
     * integer key of 0 is made by the database and set on the object.
     */
    public void save(Object entity) throws DbException {
        TableInfo table = table(entity.getClass());
        ContentValues values = table.values(entity, table.columns);
        boolean generate = table.autoIncrement && Long.valueOf(0).equals(values.getAsLong(table.id.name));
        if (generate) {
            values.remove(table.id.name);
        }
        try {
            long rowId = db.insertOrThrow(table.name, null, values);
            if (generate) {
                table.id.write(entity, rowId);
            }
        } catch (SQLException | IllegalAccessException e) {
            throw new DbException(e);
        }
    }

    /**
     * Writes the given columns of the object, or all of them when none are given, to the row with
     * its key.
     */
    public void update(Object entity, String... columns) throws DbException {
        TableInfo table = table(entity.getClass());
        List<ColumnInfo> chosen = new ArrayList<>();
        for (ColumnInfo column : table.columns) {
            if (column != table.id && (columns.length == 0 || Arrays.asList(columns).contains(column.name))) {
                chosen.add(column);
            }
        }
        String id = String.valueOf(table.values(entity, Arrays.asList(table.id)).get(table.id.name));
        try {
            db.update(table.name, table.values(entity, chosen), quote(table.id.name) + " = ?", new String[]{id});
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    /**
     * Deletes the rows of the type's table that match where.
     */
    public void delete(Class<?> type, WhereBuilder where) throws DbException {
        TableInfo table = table(type);
        try {
            db.delete(table.name, where.getClause(), where.getArgs());
        } catch (SQLException e) {
            throw new DbException(e);
        }
    }

    private <T> List<T> query(Class<T> type, String where, String[] args, String limit) throws DbException {
        TableInfo table = table(type);
        List<T> rows = new ArrayList<>();
        try (Cursor cursor = db.query(table.name, null, where, args, null, null, null, limit)) {
            while (cursor.moveToNext()) {
                T row = type.getDeclaredConstructor().newInstance();
                for (ColumnInfo column : table.columns) {
                    column.read(cursor, row);
                }
                rows.add(row);
            }
        } catch (SQLException | ReflectiveOperationException e) {
            throw new DbException(e);
        }
        return rows;
    }

    private synchronized TableInfo table(Class<?> type) throws DbException {
        TableInfo table = tables.get(type);
        if (table == null) {
            table = new TableInfo(type);
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(quote(table.name)).append(" (");
            for (ColumnInfo column : table.columns) {
                sql.append(column == table.columns.get(0) ? "" : ", ").append(quote(column.name)).append(' ').append(column.sqlType);
                if (column == table.id) {
                    sql.append(table.autoIncrement ? " PRIMARY KEY AUTOINCREMENT" : " PRIMARY KEY");
                }
            }
            try {
                db.execSQL(sql.append(')').toString());
            } catch (SQLException e) {
                throw new DbException(e);
            }
            tables.put(type, table);
        }
        return table;
    }

    private static String quote(String name) {
        return "\"" + name + "\"";
    }

    /** A class's table: its name, its columns and, among them, its key. */
    private static class TableInfo {
        final String name;
        final List<ColumnInfo> columns = new ArrayList<>();
        ColumnInfo id;
        boolean autoIncrement;

        TableInfo(Class<?> type) throws DbException {
            Table table = type.getAnnotation(Table.class);
            name = table != null ? table.name() : type.getSimpleName();
            for (Field field : type.getDeclaredFields()) {
                String sqlType = sqlType(field.getType());
                if (sqlType == null || Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
                        || field.isAnnotationPresent(Transient.class)) {
                    continue;
                }
                Id key = field.getAnnotation(Id.class);
                Column column = field.getAnnotation(Column.class);
                ColumnInfo info = new ColumnInfo(field, key != null ? key.column()
                        : column != null ? column.column() : field.getName(), sqlType);
                columns.add(info);
                if (key != null) {
                    id = info;
                    autoIncrement = !field.isAnnotationPresent(NoAutoIncrement.class) && "INTEGER".equals(sqlType);
                }
            }
            if (id == null) {
                throw new DbException(type.getName() + " has no @Id field");
            }
        }

        ContentValues values(Object entity, List<ColumnInfo> chosen) throws DbException {
            ContentValues values = new ContentValues();
            try {
                for (ColumnInfo column : chosen) {
                    Object value = column.field.get(entity);
                    if (value == null) {
                        values.putNull(column.name);
                    } else if (value instanceof Boolean) {
                        values.put(column.name, (Boolean) value ? 1 : 0);
                    } else if (value instanceof Float || value instanceof Double) {
                        values.put(column.name, ((Number) value).doubleValue());
                    } else if (value instanceof Number) {
                        values.put(column.name, ((Number) value).longValue());
                    } else {
                        values.put(column.name, value.toString());
                    }
                }
            } catch (IllegalAccessException e) {
                throw new DbException(e);
            }
            return values;
        }

        /** The column type for a field type; null for a type that is not stored. */
        static String sqlType(Class<?> type) {
            if (type == String.class) {
                return "TEXT";
            }
            if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                return "REAL";
            }
            if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                    || type == boolean.class || type == Boolean.class) {
                return "INTEGER";
            }
            return null;
        }
    }

    /** One stored field and its column. */
    private static class ColumnInfo {
        final Field field;
        final String name;
        final String sqlType;

        ColumnInfo(Field field, String name, String sqlType) {
            this.field = field;
            this.name = name;
            this.sqlType = sqlType;
            field.setAccessible(true);
        }

        /** Sets the field from the cursor's row; a NULL leaves it as it is. */
        void read(Cursor cursor, Object row) throws IllegalAccessException {
            int index = cursor.getColumnIndex(name);
            if (index < 0 || cursor.isNull(index)) {
                return;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(row, cursor.getString(index));
            } else if (type == boolean.class || type == Boolean.class) {
                field.set(row, cursor.getInt(index) != 0);
            } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
                write(row, cursor.getDouble(index));
            } else {
                // apart from the double above: a conditional of double and long would widen the long to a double
                write(row, cursor.getLong(index));
            }
        }

        /** Sets the numeric field to value, narrowed to its type. */
        void write(Object row, Number value) throws IllegalAccessException {
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class) {
                field.set(row, value.intValue());
            } else if (type == long.class || type == Long.class) {
                field.set(row, value.longValue());
            } else if (type == float.class || type == Float.class) {
                field.set(row, value.floatValue());
            } else {
                field.set(row, value.doubleValue());
            }
        }
    }
}
