/*
 * Saves, updates or deletes the local User row through DbManager, keyed by member id. Both methods
 * act only when the user's flag is nonzero, and each logs a DbException instead of throwing it.
 */
package com.soltelor.hiroad.api;

import android.util.Log;

import com.soltelor.hiroad.model.user.User;
import com.hiroad.db.core.DbManager;
import com.hiroad.db.exception.DbException;
import com.hiroad.db.sqlite.WhereBuilder;

public class UserDbUtils {

	/**
	 * 保存或更新用户信息到数据库
	 */
	public static void saveOrUpdateUser(DbManager db, User user) {
		if (user.getFlag() != 0) {
			try {
				// The table is created first so the lookup and save also work on a fresh database.
				db.createTableIfNotExist(User.class);
				// The lookup by member id decides between insert and update, so saving the same
				// member twice leaves one row.
				User loginUser = db.findById(User.class, user.getMemberId());
				if (loginUser == null) {
					db.save(user);
				} else {
					db.update(user);
				}
			} catch (DbException e) {
				Log.e(UserDbUtils.class.getSimpleName(), "saveOrUpDateUser" + e.toString());
			}
		}
	}

	/**
	 * 删除用户信息
	 */
	public static void deleteUser(DbManager db, User user) {
		if (user != null && user.getFlag() != 0) {
			try {
				// Every row whose MEMBER_ID column equals the user's member id is removed.
				db.delete(User.class, WhereBuilder.create("MEMBER_ID", "=", user.getMemberId()));
			} catch (DbException e) {
				Log.e(UserDbUtils.class.getSimpleName(), "saveOrUpDateUser" + e.toString());
			}
		}
	}
}
