/*
 * Wraps one SQLite connection opened through DBHelper and offers writes, deletes and full-table
 * reads for three tables: search history, a cached shop list, and user rows keyed by user_id.
 * Batch and user writes run inside transactions, so an exception part way through rolls back
 * everything written in that call. User writes first look up the user_id and then either update
 * the existing row or insert a new one. The connection opened in the constructor serves every
 * method until closeDB closes it.
 */
package com.selneza.diancaiba.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.selneza.diancaiba.bean.ShopInfoBean;
import com.selneza.diancaiba.bean.User;

import java.util.ArrayList;
import java.util.List;

public class DBManager {

	private DBHelper helper;
	private SQLiteDatabase db;

	public DBManager(Context context) {
		// The helper and the connection are created once per DBManager and shared by all methods.
		helper = new DBHelper(context);
		// because I call this methods 'getWritableDatabase'
		// but what it does is open a connection to read and write the database.
		db = helper.getWritableDatabase();
	}

	// 插入历史记录
	public void insertHistory(List<History> list) {
		// The delete and insert for every item run in one transaction, so an exception on any item
		// undoes the whole list.
		db.beginTransaction(); // 开始事务
		try {
			// Rows with the same info are deleted before the insert, so the same text is kept in
			// at most one row even if the list itself holds duplicates.
			for (History history : list) {
				// 先删除重复的记录
				deleteSingleHistory(history.getInfo());
				ContentValues cv = new ContentValues();
				cv.put("info", history.getInfo());
				db.insert("history", null, cv);
			}
			// Without this mark, endTransaction rolls back every delete and insert above.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 热门商家列表
	public void insertShop(List<ShopInfoBean> list) {
		db.beginTransaction(); // 开始事务
		try {
			// Nothing here removes older rows or checks for an existing shop_id, so the same list
			// inserted twice without deleteShop in between is stored twice.
			for (ShopInfoBean shop : list) {
				ContentValues cv = new ContentValues();
				// Bean fields go into differently named columns: shop_pic_small into icon,
				// person_agin into price, pinfeng into pingfen. getShop reverses this mapping, so
				// the two must change together.
				cv.put("shop_id", shop.getShop_id());
				cv.put("icon", shop.getShop_pic_small());
				cv.put("name", shop.getShop_name());
				cv.put("price", shop.getPerson_agin());
				cv.put("pingfen", shop.getPinfeng());
				cv.put("type", shop.getShop_type_name());
				cv.put("address", shop.getShop_address());
				cv.put("lat", shop.getShop_lat());
				cv.put("lng", shop.getShop_lng());
				db.insert("shop", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 个人信息
	public void insertUserInfo(User user) {
		db.beginTransaction(); // 开始事务
		try {
			// The cursor only tests whether a row exists, and it is closed before branching so it
			// is not left open on either path.
			Cursor c = db.rawQuery("SELECT * FROM user where user_id=?",
					new String[] { user.getUid() });

			boolean exists = c.moveToFirst();
			c.close();
			if (exists) {

				// updateUserInfo begins its own transaction, which nests inside this one. If
				// either throws, both roll back together.
				updateUserInfo(user);

			} else {
				ContentValues cv = new ContentValues();
				cv.put("user_id", user.getUid());
				cv.put("user_name", user.getUserName());
				cv.put("head_img_url", user.getHeadImg());
				cv.put("grade", user.getGrade());
				cv.put("score", user.getScore());
				cv.put("is_qiandao", user.getQianDaoTime());
				cv.put("today_can_get_score", user.getTodayCanGetScore());
				cv.put("purcase_count", user.getPurcaseCount());
				cv.put("mobile", user.getMobile());
				cv.put("real_name", user.getRealName());
				cv.put("email", user.getEmail());
				cv.put("collection_count", user.getCollectionCount());

				// The flag is stored as the text "1" or "0". getUser reads only "1" as true.
				String isMsgRead = "0";

				if (user.isNewMsgRead()) {
					isMsgRead = "1";
				}

				cv.put("is_new_message_read", isMsgRead);
				db.insert("user", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 插入或更新user表中collectionCount
	public void insertUserCollectionCount(User user) {
		db.beginTransaction(); // 开始事务
		try {
			// A new user gets a row with only user_id and collection_count set. An existing row
			// keeps all its other columns, because updateUserCount writes just these two.
			Cursor c = db.rawQuery("SELECT * FROM user where user_id=?",
					new String[] { user.getUid() });

			boolean exists = c.moveToFirst();
			c.close();
			if (exists) {

				updateUserCount(user);

			} else {
				ContentValues cv = new ContentValues();
				cv.put("user_id", user.getUid());
				cv.put("collection_count", user.getCollectionCount());
				db.insert("user", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 更新个人信息
	public void updateUserInfo(User user) {
		db.beginTransaction(); // 开始事务
		try {

			// Every column is rewritten from the bean, so a field the bean holds as null is
			// written as NULL, not left unchanged.
			ContentValues cv = new ContentValues();
			cv.put("user_id", user.getUid());
			cv.put("user_name", user.getUserName());
			cv.put("head_img_url", user.getHeadImg());
			cv.put("grade", user.getGrade());
			cv.put("score", user.getScore());
			cv.put("is_qiandao", user.getQianDaoTime());
			cv.put("today_can_get_score", user.getTodayCanGetScore());
			cv.put("purcase_count", user.getPurcaseCount());
			cv.put("collection_count", user.getCollectionCount());
			cv.put("mobile", user.getMobile());
			cv.put("real_name", user.getRealName());
			cv.put("email", user.getEmail());

			String isMsgRead = "0";

			if (user.isNewMsgRead()) {
				isMsgRead = "1";
			}

			cv.put("is_new_message_read", isMsgRead);

			String[] args = { user.getUid() };
			// This only updates. If no row has this user_id, nothing changes and nothing is
			// inserted.
			db.update("user", cv, "user_id=?", args);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 更新user表中collectionCount
	public void updateUserCount(User user) {
		db.beginTransaction(); // 开始事务
		try {
			ContentValues cv = new ContentValues();
			cv.put("user_id", user.getUid());
			cv.put("collection_count", user.getCollectionCount());

			String[] args = { user.getUid() };
			// Only collection_count (and user_id to the same value) is written, so the rest of the
			// profile is untouched.
			db.update("user", cv, "user_id=?", args);

			db.setTransactionSuccessful();
		} finally {
			db.endTransaction(); // 不管成功还是失败,都要关闭事务
		}
	}

	// 删除全部历史记录
	public void deleteHistory() {
		// A null where clause deletes every row in the table.
		db.delete("history", null, null);
	}

	// 删除一条历史纪录
	public void deleteSingleHistory(String info) {
		// Matches info exactly. The same method also serves insertHistory to drop a duplicate
		// before it is re-added.
		db.delete("history", "info=? ", new String[] { info });
	}

	// 清空热门商家表
	public void deleteShop() {
		db.delete("shop", null, null);
	}

	// 清空用户表
	public void deleteUser() {
		db.delete("user", null, null);
	}

	// 从数据库中获取全部的历史记录
	public List<History> getHistory() {
		List<History> list = new ArrayList<History>();
		// There is no ORDER BY, so the list comes back in whatever order SQLite returns the rows.
		Cursor c = db.rawQuery("SELECT * FROM history", null);

		// 需要使用Cursor来接受返回值
		while (c.moveToNext()) {
			History history = new History();
			history.set_id(c.getInt(c.getColumnIndex("_id")));
			history.setInfo(c.getString(c.getColumnIndex("info")));
			list.add(history);
		}
		c.close(); // 关闭一下Cursor
		return list;
	}

	// 从数据库中获取全部的热门商家记录
	public List<ShopInfoBean> getShop() {
		List<ShopInfoBean> list = new ArrayList<ShopInfoBean>();
		Cursor c = db.rawQuery("SELECT * FROM shop", null);

		// 需要使用Cursor来接受返回值
		while (c.moveToNext()) {
			ShopInfoBean shop = new ShopInfoBean();
			// Columns are read back under the same renamed names that insertShop writes.
			shop.set_id(c.getInt(c.getColumnIndex("_id")));
			shop.setShop_id(c.getString(c.getColumnIndex("shop_id")));
			shop.setShop_pic_small(c.getString(c.getColumnIndex("icon")));
			shop.setShop_name(c.getString(c.getColumnIndex("name")));
			shop.setPerson_agin(c.getString(c.getColumnIndex("price")));
			shop.setPinfeng(c.getString(c.getColumnIndex("pingfen")));
			shop.setShop_type_name(c.getString(c.getColumnIndex("type")));
			shop.setShop_address(c.getString(c.getColumnIndex("address")));
			shop.setShop_lat(c.getString(c.getColumnIndex("lat")));
			shop.setShop_lng(c.getString(c.getColumnIndex("lng")));
			list.add(shop);
		}
		c.close(); // 关闭一下Cursor
		return list;
	}

	// 从数据库中获取User
	public User getUser(String uid) {
		// A User is returned even when no row matches. It is then the bean as constructed, and its
		// uid is never set from the row in either case.
		User user = new User();
		Cursor c = db.rawQuery("SELECT * FROM user where user_id=?",
				new String[] { uid });

		// With several matching rows, each one overwrites the bean, so the last row's values are
		// returned.
		while (c.moveToNext()) {
			user.setUserName(c.getString(c.getColumnIndex("user_name")));
			user.setHeadImg(c.getString(c.getColumnIndex("head_img_url")));
			user.setGrade(c.getString(c.getColumnIndex("grade")));
			user.setScore(c.getString(c.getColumnIndex("score")));
			String isQianDao = c.getString(c.getColumnIndex("is_qiandao"));
			user.setQianDaoTime(isQianDao);
			user.setTodayCanGetScore(c.getString(c
					.getColumnIndex("today_can_get_score")));
			user.setPurcaseCount(c.getString(c.getColumnIndex("purcase_count")));
			user.setMobile(c.getString(c.getColumnIndex("mobile")));
			user.setRealName(c.getString(c.getColumnIndex("real_name")));
			user.setEmail(c.getString(c.getColumnIndex("email")));
			user.setCollectionCount(c.getString(c
					.getColumnIndex("collection_count")));

			String isMsgRead = c.getString(c
					.getColumnIndex("is_new_message_read"));

			// Any value other than "1", including NULL, reads as false.
			if ("1".equals(isMsgRead)) {
				user.setNewMsgRead(true);
			} else {
				user.setNewMsgRead(false);
			}
		}

		c.close(); // 关闭一下Cursor
		return user;
	}

	// 关闭数据库
	public void closeDB() {
		// 释放数据库资源
		db.close();
	}
}
