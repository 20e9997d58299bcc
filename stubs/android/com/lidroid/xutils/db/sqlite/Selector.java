// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: the entity class and an optional condition for DbUtils.findFirst.
package com.lidroid.xutils.db.sqlite;

public class Selector {
	public final Class<?> entityType;
	public WhereBuilder whereBuilder;

	private Selector(Class<?> entityType) {
		this.entityType = entityType;
	}

	public static Selector from(Class<?> entityType) {
		return new Selector(entityType);
	}

	public Selector where(String column, String op, Object value) {
		whereBuilder = WhereBuilder.b(column, op, value);
		return this;
	}
}
