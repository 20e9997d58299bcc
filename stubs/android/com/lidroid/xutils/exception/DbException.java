// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: a failed database operation.
package com.lidroid.xutils.exception;

public class DbException extends Exception {
	public DbException(Throwable cause) {
		super(cause);
	}
}
