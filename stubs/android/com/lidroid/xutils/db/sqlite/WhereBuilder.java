// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: one condition "column op ?", the value bound as an SQL parameter.
package com.lidroid.xutils.db.sqlite;

public class WhereBuilder {
	public final String column;
	public final String op;
	public final Object value;

	private WhereBuilder(String column, String op, Object value) {
		this.column = column;
		this.op = op;
		this.value = value;
	}

	public static WhereBuilder b(String column, String op, Object value) {
		return new WhereBuilder(column, op, value);
	}
}
