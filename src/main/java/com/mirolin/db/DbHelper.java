package com.mirolin.db;

import com.mirolin.application.SysApplication;
import com.mirolin.utils.FileTool;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.sqlite.DbModelSelector;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.table.DbModel;
import com.lidroid.xutils.exception.DbException;

/*
 * 模型操作
 * */
public class DbHelper {
	static String path;
	private static DbUtils db;

	static {
		// Runs once when the class is first used, so SysApplication.getInstance() must already be
		// set by then. The database is file.db under the config root directory.
		path = FileTool.getConfigRootDir(SysApplication.getInstance());
		db = DbUtils.create(SysApplication.getInstance().getApplicationContext(), path, "file.db");
		db.configAllowTransaction(true);
		db.configDebug(true);
	}

	public static DbUtils getInstance() {
		if (null == db) {
			synchronized (DbHelper.class) {
				if (null == db) {
					db = DbUtils.create(SysApplication.getInstance().getApplicationContext(), path, "file.db");
				}
			}
		}
		return db;
	}

	/**
	 * save 保存实体，实体中必须有 Id 属性
	 * 
	 * @param entity
	 */
	public static void save(Object entity) {
		getInstance();
		// Failures are only logged, so the caller cannot tell whether the entity was stored.
		try {
			db.save(entity);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("sava "+e.getMessage());
		}
	}
	/**
	 * 查找第一条数据
	 * @param selector
	 */
	@SuppressWarnings("unchecked")
	public static <T> T findFirst(Selector selector) {
		getInstance();
		Object o=null;
		try {
			o = db.findFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("findFirst "+e.getMessage());
		}
		// Returns null when no row matches or the query failed. The cast is unchecked, so a T that
		// differs from the selector's table class fails only where the caller assigns the result.
		return (T) o;
	}
	/**
	 * save or update: entity must has a property with annotation 'id' or's name
	 * is 'id', if the id is not null then update it.
	 * 保存或更新
	 * 
	 * @param entity
	 */
	public static void saveOrUpdate(Object entity) {
		getInstance();
		try {
			db.saveOrUpdate(entity);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("saveOrUpdate "+e.getMessage());
		}
	}
	/**
	 * 查找第一条数据，返回单个DbModel
	 * 
	 * @param selector
	 * @return 无数据或出错时返回null
	 */
	public static DbModel findDbModelFirst(
			DbModelSelector selector) {
		getInstance();
		try {
			return db.findDbModelFirst(selector);
		} catch (DbException e) {
			e.printStackTrace();
			System.out.println("findDbModelFirst "+e.getMessage());
		}
		return null;
	}
}
