/*
 * Gives each entity type find, get, insert, update and delete over its own table without per-class
 * SQL. The constructor takes the entity class from the subclass's generic superclass, and
 * SmartDBHelper supplies the table name and the list of column fields; insert and update bind
 * those fields in order, and toEntity sets them back from the cursor by column name. Each call
 * uses its own database handle and closes it in a finally block, so no connection or cursor is
 * held between calls.
 */
package net.nornenex.app.core.service.dao;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据访问基类
 * 
 * Reads and writes the table SmartDBHelper made for T. Every method opens the database and
 * closes it before returning, like the DAOs built on it. Rows are read back into new T instances
 * by field name: booleans accept 'true' or 1, enums are rebuilt from their name.
 * 
 * get(int), delete(int) and update(T) find a row by its key column: the class's "id" field if it
 * has one, else the int field named after the class (User: userID), else its first int field whose
 * name ends in "ID" (EvaluateForDB: eventID), else the generated "_id".
 */
public class BaseDAO<T> {

	protected SmartDBHelper dbHelper;
	protected String tableName;
	private Class<T> entityClass;

	@SuppressWarnings("unchecked")
	public BaseDAO(SmartDBHelper dbHelper) {
		this.dbHelper = dbHelper;
		// Only works when a subclass such as class UserDAO extends BaseDAO<User> is instantiated;
		// calling new BaseDAO<User>(...) directly gives a plain Class as the generic superclass
		// and the cast fails with ClassCastException.
		this.entityClass = (Class<T>) ((ParameterizedType) getClass().getGenericSuperclass())
				.getActualTypeArguments()[0];
		this.tableName = SmartDBHelper.getTableName(entityClass);
	}

	public String getTableName() {
		return tableName;
	}

	/**
	 * Same arguments as SQLiteDatabase.query. Never returns null; no match gives an empty list.
	 */
	public List<T> find(String[] columns, String selection, String[] selectionArgs, String groupBy,
			String having, String orderBy, String limit) {
		List<T> list = new ArrayList<T>();
		List<Field> fields = SmartDBHelper.getColumnFields(entityClass);
		// A writable handle is opened even for reads, matching the other methods.
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		Cursor cursor = null;
		try {
			cursor = db.query(tableName, columns, selection, selectionArgs, groupBy, having, orderBy,
					limit);
			while (cursor.moveToNext()) {
				list.add(toEntity(cursor, fields));
			}
		} finally {
			if (cursor != null) {
				cursor.close();
			}
			// Closed after the cursor and even when the query throws, so the list is filled before
			// the database goes away.
			db.close();
		}
		return list;
	}

	/**
	 * All rows of the table.
	 */
	public List<T> find() {
		return find(null, null, null, null, null, null, null);
	}

	/**
	 * The row whose key column equals id, or null.
	 */
	public T get(int id) {
		// The key name is quoted like every other column and the limit "1" returns at most the
		// first matching row.
		List<T> list = find(null, quote(getKeyColumn()) + " = ?", new String[] { String.valueOf(id) },
				null, null, null, "1");
		return list.isEmpty() ? null : list.get(0);
	}

	/**
	 * Adds a row. A row with the same "id" (classes that have one) is replaced.
	 */
	public void insert(T entity) {
		List<Field> fields = SmartDBHelper.getColumnFields(entityClass);
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		Object[] values = new Object[fields.size()];
		for (int i = 0; i < fields.size(); i++) {
			if (i > 0) {
				names.append(", ");
				marks.append(", ");
			}
			names.append(quote(fields.get(i).getName()));
			marks.append('?');
			values[i] = toColumnValue(fields.get(i), entity);
		}
		// Replacement happens only on a primary key conflict; classes keyed by "_id" do not have
		// it among their fields, so each insert gets a new autoincremented row.
		execute("INSERT OR REPLACE INTO " + tableName + " (" + names + ") VALUES (" + marks + ")", values);
	}

	/**
	 * Writes every column of the row whose key column matches the entity's key field.
	 */
	public void update(T entity) {
		List<Field> fields = SmartDBHelper.getColumnFields(entityClass);
		String key = getKeyColumn();
		StringBuilder sets = new StringBuilder();
		// One slot more than the columns: the last one holds the WHERE argument.
		Object[] values = new Object[fields.size() + 1];
		for (int i = 0; i < fields.size(); i++) {
			Field field = fields.get(i);
			if (i > 0) {
				sets.append(", ");
			}
			sets.append(quote(field.getName())).append(" = ?");
			values[i] = toColumnValue(field, entity);
			if (field.getName().equals(key)) {
				// The key field's value is bound a second time as the WHERE argument in that last
				// slot.
				values[fields.size()] = values[i];
			}
		}
		execute("UPDATE " + tableName + " SET " + sets + " WHERE " + quote(key) + " = ?", values);
	}

	/**
	 * Deletes the row(s) whose key column equals id.
	 */
	public void delete(int id) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(tableName, quote(getKeyColumn()) + " = ?", new String[] { String.valueOf(id) });
		} finally {
			db.close();
		}
	}

	public void deleteAll() {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.delete(tableName, null, null);
		} finally {
			db.close();
		}
	}

	private void execute(String sql, Object[] values) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		try {
			db.execSQL(sql, values);
		} finally {
			db.close();
		}
	}

	/**
	 * Name of the column get, delete and update look rows up by (see the class comment).
	 */
	private String getKeyColumn() {
		if (SmartDBHelper.getIdField(entityClass) != null) {
			return "id";
		}
		String simple = entityClass.getSimpleName();
		// Lower-cases the first letter and appends "ID": User gives userID, EvaluateForDB gives
		// evaluateForDBID.
		String own = Character.toLowerCase(simple.charAt(0)) + simple.substring(1) + "ID";
		String firstID = null;
		for (Field field : SmartDBHelper.getColumnFields(entityClass)) {
			Class<?> type = field.getType();
			if (type != int.class && type != Integer.class) {
				continue;
			}
			if (field.getName().equals(own)) {
				return own;
			}
			// Fields come superclass first, so the earliest int field ending in "ID" in that order
			// wins when the class has no field named after itself.
			if (firstID == null && field.getName().endsWith("ID")) {
				firstID = field.getName();
			}
		}
		return firstID != null ? firstID : SmartDBHelper.ROW_ID;
	}

	private static String quote(String column) {
		// Double quotes make SQLite read the name as an identifier even when it matches a keyword.
		return "\"" + column + "\"";
	}

	/**
	 * Value bound for a field: booleans as 'true'/'false', enums by name(), others as they are.
	 */
	private static Object toColumnValue(Field field, Object entity) {
		try {
			Object value = field.get(entity);
			if (value instanceof Boolean) {
				// Stored as 'true' or 'false' in the TEXT column, which toEntity reads back.
				return value.toString();
			}
			if (value instanceof Enum) {
				return ((Enum<?>) value).name();
			}
			// Numbers and strings are bound as they are; a null field becomes a NULL column.
			return value;
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	private T toEntity(Cursor cursor, List<Field> fields) {
		try {
			// The entity needs a no-argument constructor; setAccessible lets it be private.
			Constructor<T> constructor = entityClass.getDeclaredConstructor();
			constructor.setAccessible(true);
			T entity = constructor.newInstance();
			for (Field field : fields) {
				int index = cursor.getColumnIndex(field.getName());
				// A missing or NULL column leaves the field at its default, which also keeps
				// primitive fields from being set to null.
				if (index < 0 || cursor.isNull(index)) {
					continue;
				}
				Class<?> type = field.getType();
				Object value;
				if (type == String.class) {
					value = cursor.getString(index);
				} else if (type == int.class || type == Integer.class) {
					value = cursor.getInt(index);
				} else if (type == long.class || type == Long.class) {
					value = cursor.getLong(index);
				} else if (type == short.class || type == Short.class) {
					value = cursor.getShort(index);
				} else if (type == double.class || type == Double.class) {
					value = cursor.getDouble(index);
				} else if (type == float.class || type == Float.class) {
					value = cursor.getFloat(index);
				} else if (type == boolean.class || type == Boolean.class) {
					String text = cursor.getString(index);
					// Only 'true' in any case or "1" count as true; any other text gives false.
					value = "true".equalsIgnoreCase(text) || "1".equals(text);
				} else {
					// Every other stored type is an enum, per SmartDBHelper.getColumnType; a name
					// that is not one of its constants throws IllegalArgumentException, wrapped
					// below.
					value = Enum.valueOf((Class<Enum>) type, cursor.getString(index));
				}
				field.set(entity, value);
			}
			return entity;
		} catch (Exception e) {
			// Reflection and conversion failures surface unchecked, so a bad row fails the whole
			// find.
			throw new RuntimeException(e);
		}
	}
}
