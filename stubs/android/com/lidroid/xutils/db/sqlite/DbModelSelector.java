// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: DbHelper only passes one on; no caller builds one, so it has no public constructor.
package com.lidroid.xutils.db.sqlite;

public class DbModelSelector {
	private DbModelSelector() {
	}
}
