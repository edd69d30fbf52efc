/*
 * Builds and rebuilds the app's SQLite schema from plain model classes: onCreate issues one CREATE
 * TABLE per class given to the constructor, and onUpgrade drops them all and calls onCreate again.
 * The static helpers decide the table name, the stored fields and their SQLite types, and BaseDAO
 * uses the same helpers, so the tables it reads and writes always match the ones created here.
 */
package net.nornenex.app.core.service.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteDatabase.CursorFactory;
import android.database.sqlite.SQLiteOpenHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * 数据库帮助类
 * 
 * Creates one table per model class by reflection. The columns are the flat fields of the class
 * (String, numbers, booleans and enums); static and transient fields and fields of other types
 * (objects, lists) are not stored.
 * Booleans and enums are stored as text ('true'/'false', the enum's name()), numbers as numbers.
 * A class with an integer field named "id" uses it as its primary key; every other class gets an
 * extra "_id" autoincrement key.
 */
public class SmartDBHelper extends SQLiteOpenHelper {

	/** Key column added to tables whose class has no "id" field. */
	public static final String ROW_ID = "_id";

	/**
	 * Tables are created in this array's order, and only these classes get tables.
	 */
	private Class<?>[] modelClasses;

	public SmartDBHelper(Context context, String name, CursorFactory factory, int version,
			Class<?>[] modelClasses) {
		super(context, name, factory, version);
		this.modelClasses = modelClasses;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		for (Class<?> cls : modelClasses) {
			db.execSQL(createTableSql(cls));
		}
	}

	/**
	 * Drops every table and creates them again, so cached rows are lost on upgrade.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		for (Class<?> cls : modelClasses) {
			// Uses the same getTableName as creation, so each drop hits the table created for that
			// class.
			db.execSQL("DROP TABLE IF EXISTS " + getTableName(cls));
		}
		onCreate(db);
	}

	/**
	 * Table name of a model class: its full name with '.' and '$' replaced by '_', e.g.
	 * net_nornenex_app_bbs_model_Board. Two classes with the same simple name in different
	 * packages therefore get different tables.
	 */
	public static String getTableName(Class<?> cls) {
		// Nested classes get '$' replaced too: a class Inner inside Outer gets a table name ending
		// in Outer_Inner.
		return cls.getName().replace('.', '_').replace('$', '_');
	}

	/**
	 * The stored fields of a class: its non-static, non-transient fields of a flat type,
	 * superclass fields first. A field hidden by a subclass field of the same name is left out.
	 */
	public static List<Field> getColumnFields(Class<?> cls) {
		List<Field> fields = new ArrayList<Field>();
		List<String> names = new ArrayList<String>();
		// Walks up to, but not including, Object, so every superclass's fields are considered.
		for (Class<?> c = cls; c != null && c != Object.class; c = c.getSuperclass()) {
			List<Field> own = new ArrayList<Field>();
			for (Field field : c.getDeclaredFields()) {
				int modifiers = field.getModifiers();
				if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
						|| getColumnType(field.getType()) == null || names.contains(field.getName())) {
					continue;
				}
				// Lets BaseDAO read and write private fields through the returned Field objects.
				field.setAccessible(true);
				names.add(field.getName());
				own.add(field);
			}
			// Prepends each class's fields, so Base{a} with Sub{b} gives [a, b]: superclass fields
			// first, each class in declaration order.
			fields.addAll(0, own);
		}
		return fields;
	}

	/**
	 * SQLite type of a field type, or null when the type is not stored.
	 */
	public static String getColumnType(Class<?> type) {
		if (type == String.class || type == boolean.class || type == Boolean.class || type.isEnum()) {
			return "TEXT";
		}
		if (type == int.class || type == Integer.class || type == long.class || type == Long.class
				|| type == short.class || type == Short.class) {
			return "INTEGER";
		}
		if (type == double.class || type == Double.class || type == float.class || type == Float.class) {
			return "REAL";
		}
		return null;
	}

	/**
	 * The class's own "id" field when it has one of an integer type, else null.
	 */
	public static Field getIdField(Class<?> cls) {
		for (Field field : getColumnFields(cls)) {
			// An Integer, long or short field named "id" also counts, since all of them map to
			// INTEGER.
			if ("id".equals(field.getName()) && "INTEGER".equals(getColumnType(field.getType()))) {
				return field;
			}
		}
		return null;
	}

	private static String createTableSql(Class<?> cls) {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ");
		sql.append(getTableName(cls)).append(" (");
		Field idField = getIdField(cls);
		if (idField == null) {
			// The extra key is always the first column, unquoted, and is not part of
			// getColumnFields, so BaseDAO never binds it.
			sql.append(ROW_ID).append(" INTEGER PRIMARY KEY AUTOINCREMENT");
		}
		// Without "_id" in front, the first field must not get a leading comma: a class with int
		// id and String name gives ("id" INTEGER PRIMARY KEY, "name" TEXT), without one it gives
		// (_id INTEGER PRIMARY KEY AUTOINCREMENT, "name" TEXT).
		boolean first = idField != null;
		for (Field field : getColumnFields(cls)) {
			if (!first) {
				sql.append(", ");
			}
			first = false;
			sql.append('"').append(field.getName()).append("\" ").append(getColumnType(field.getType()));
			if (idField != null && field.getName().equals(idField.getName())) {
				sql.append(" PRIMARY KEY");
			}
		}
		sql.append(")");
		return sql.toString();
	}
}
