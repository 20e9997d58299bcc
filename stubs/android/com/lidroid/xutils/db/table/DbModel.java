// Replaces xUtils 2 (com.lidroid.xutils), written from the callers in this app: the row type DbHelper names; DbHelper calls nothing on it.
package com.lidroid.xutils.db.table;

public class DbModel {
}
