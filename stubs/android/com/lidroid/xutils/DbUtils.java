// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app (DbHelper storing MFile):
// SQLite through android.database.sqlite. An entity's table is named by @Table and created the first time
// the class is used; its columns are the fields that are neither static nor @Transient (@Id / @Column name
// them, otherwise the field name), all TEXT, as the stored bean has only String columns. Values always go
// as SQL parameters.
package com.lidroid.xutils;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DbUtils {
	private final SQLiteDatabase db;
	private final Set<Class<?>> created = new HashSet<Class<?>>();
	private boolean debug;

	private DbUtils(SQLiteDatabase db) {
		this.db = db;
	}

	/** dir null: the app's default database folder. */
	public static DbUtils create(Context context, String dir, String dbName) {
		File file = dir == null ? context.getDatabasePath(dbName) : new File(dir, dbName);
		file.getParentFile().mkdirs();
		return new DbUtils(SQLiteDatabase.openOrCreateDatabase(file, null));
	}

	/** Every write here is one statement, so there is nothing to wrap in a transaction. */
	public void configAllowTransaction(boolean allowTransaction) {
	}

	/** true: each SQL statement is logged. */
	public void configDebug(boolean debug) {
		this.debug = debug;
	}

	public void save(Object entity) throws DbException {
		insert("INSERT", entity);
	}

	/** Replaces the row with the same id (a null id always adds a row). */
	public void saveOrUpdate(Object entity) throws DbException {
		insert("INSERT OR REPLACE", entity);
	}

	public <T> T findFirst(Selector selector) throws DbException {
		List<T> list = query(selector.entityType, selector.whereBuilder, " LIMIT 1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * A class with no table yet gets one created and an empty list back; xUtils 2 returns null
	 * when the table does not exist.
	 */
	public <T> List<T> findAll(Class<T> entityType) throws DbException {
		return query(entityType, null, "");
	}

	public void delete(Class<?> entityType, WhereBuilder where) throws DbException {
		exec("DELETE FROM " + table(entityType) + " WHERE " + where.column + " " + where.op + " ?",
				new Object[] { String.valueOf(where.value) });
	}

	/** No caller can build a DbModelSelector, so there is no row to find. */
	public DbModel findDbModelFirst(DbModelSelector selector) throws DbException {
		return null;
	}

	private void insert(String verb, Object entity) throws DbException {
		Map<String, Field> columns = columns(entity.getClass());
		StringBuilder marks = new StringBuilder();
		Object[] args = new Object[columns.size()];
		int i = 0;
		try {
			for (Field field : columns.values()) {
				marks.append(i == 0 ? "?" : ",?");
				args[i++] = field.get(entity);
			}
		} catch (IllegalAccessException e) {
			throw new DbException(e);
		}
		exec(verb + " INTO " + table(entity.getClass()) + " (" + String.join(",", columns.keySet()) + ") VALUES ("
				+ marks + ")", args);
	}

	@SuppressWarnings("unchecked")
	private <T> List<T> query(Class<?> entityType, WhereBuilder where, String tail) throws DbException {
		String sql = "SELECT * FROM " + table(entityType)
				+ (where == null ? "" : " WHERE " + where.column + " " + where.op + " ?") + tail;
		log(sql);
		Map<String, Field> columns = columns(entityType);
		List<T> list = new ArrayList<T>();
		try (Cursor cursor = db.rawQuery(sql, where == null ? null : new String[] { String.valueOf(where.value) })) {
			while (cursor.moveToNext()) {
				Object entity = entityType.getDeclaredConstructor().newInstance();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					Field field = columns.get(cursor.getColumnName(i));
					if (field != null) {
						// Every column is read with getString, so only String fields can be
						// filled; xUtils 2 converts each value by the field's type.
						field.set(entity, cursor.getString(i));
					}
				}
				list.add((T) entity);
			}
		} catch (SQLException | ReflectiveOperationException e) {
			throw new DbException(e);
		}
		return list;
	}

	private void exec(String sql, Object[] args) throws DbException {
		log(sql);
		try {
			db.execSQL(sql, args);
		} catch (SQLException e) {
			throw new DbException(e);
		}
	}

	private void log(String sql) {
		if (debug) {
			Log.d("DbUtils", sql);
		}
	}

	/** The table name; creates the table the first time the class is used. */
	private String table(Class<?> entityType) throws DbException {
		String name = entityType.getAnnotation(Table.class).name();
		if (!created.contains(entityType)) {
			List<String> defs = new ArrayList<String>();
			for (Map.Entry<String, Field> column : columns(entityType).entrySet()) {
				defs.add(column.getKey() + (column.getValue().isAnnotationPresent(Id.class) ? " TEXT PRIMARY KEY" : " TEXT"));
			}
			exec("CREATE TABLE IF NOT EXISTS " + name + " (" + String.join(", ", defs) + ")", new Object[0]);
			created.add(entityType);
		}
		return name;
	}

	private static Map<String, Field> columns(Class<?> entityType) {
		Map<String, Field> columns = new LinkedHashMap<String, Field>();
		for (Field field : entityType.getDeclaredFields()) {
			if (Modifier.isStatic(field.getModifiers()) || field.isSynthetic()
					|| field.isAnnotationPresent(Transient.class)) {
				continue;
			}
			Id id = field.getAnnotation(Id.class);
			Column column = field.getAnnotation(Column.class);
			field.setAccessible(true);
			columns.put(id != null ? id.column() : column != null ? column.column() : field.getName(), field);
		}
		return columns;
	}
}
