/*
 * Reads and writes SMS groups and their members through a content provider, using one URI for
 * group rows and one for member rows that point back to a group by GROUP_ID. getGroupsJson and
 * getMembersJson serialize both tables into a JSON array whose items field holds each group's
 * member array as a string. importGroupsJson wipes both tables and parses that same shape back,
 * and restoreGroupData wraps the import with a snapshot for rollback. The other methods create,
 * copy, rename and delete groups and add or remove members, mostly reporting failure as false.
 */
package com.velrodex.sms.group;

import static com.velrodex.sms.database.HcSysProvider.GROUP_MEMBER_URI;
import static com.velrodex.sms.database.HcSysProvider.GROUP_URI;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.database.SysDatabaseHelper.GroupMembers;
import com.velrodex.sms.database.SysDatabaseHelper.Groups;
import com.velrodex.sms.privacy.ContactInfoCache;
import com.velrodex.sms.privacy.ContactInfoCache.CacheEntry;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.util.AppUtils;

import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONObject;

public class SmsGroupDao {
	public static boolean restoreGroupData(Context cxt, String groups) {
		// The snapshot is taken before the import wipes the tables; if the import fails, the
		// snapshot is imported back and the result of that second import is not checked.
		String curGroups = getGroupsJson(cxt);
		if (!importGroupsJson(cxt, groups)) {
			importGroupsJson(cxt, curGroups); // 恢复
			return false;
		}
		return true;
	}

	public static boolean importGroupsJson(Context mContext, String groups) {
		if (StringUtil.isEmpty(groups)) {
			return false;
		}

		// Both tables are cleared before any JSON is parsed, so a parse error partway through
		// returns false and leaves only the rows inserted so far.
		mContext.getContentResolver().delete(GROUP_MEMBER_URI, null, null);
		mContext.getContentResolver().delete(GROUP_URI, null, null);

		JSONArray array;
		try {
			// 组
			array = new JSONArray(groups);
			JSONObject obj;
			for (int i = 0; i < array.length(); i++) {
				obj = (JSONObject) array.get(i);
				long id = obj.getLong("id"); // 组id
				String name = obj.getString("name"); // 组名称
				String type = obj.getString("type"); // 组type
				ContentValues values = new ContentValues();
				values.put(Groups.GROUP_ID, id);
				values.put(Groups.GROUP_NAME, name);
				values.put(Groups.TYPE, type);
				mContext.getContentResolver().insert(GROUP_URI, values);

				// items is read as a string and parsed again, matching getGroupsJson, which stores
				// each member array as a string; an empty string becomes "[]", a group with no
				// members.
				String items = obj.getString("items"); // 组成员数组
				JSONArray member;
				member = new JSONArray(StringUtil.isEmpty(items) ? "[]" : items);
				for (int j = 0; j < member.length(); j++) {
					obj = (JSONObject) member.get(j);
					long memberid = obj.getLong("member_id"); // 组成员id
					String mname = obj.getString("member_name"); // 组成员名称
					String mdata = obj.getString("member_data"); // 组成员号码
					String mtype = obj.getString("member_type"); // 组成员type
					String mord = obj.getString("member_order"); // 组成员ord

					ContentValues mvalues = new ContentValues();
					// Members keep the ID from the JSON and are linked to the enclosing group's
					// JSON id.
					mvalues.put(GroupMembers.ID, memberid);
					mvalues.put(GroupMembers.MEMBER_NAME, mname);
					mvalues.put(GroupMembers.DATA, mdata);
					mvalues.put(GroupMembers.TYPE, mtype);
					mvalues.put(GroupMembers.ORD, mord);
					mvalues.put(GroupMembers.GROUP_ID, id);
					mContext.getContentResolver().insert(GROUP_MEMBER_URI, mvalues);
				}
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public static boolean copyGroupMembers(Context mContext, long scrgid, String newname) {
		try {
			// db创建新组
			Uri newgroup = createGroup(newname, mContext);
			if (newgroup == null) {
				return false;
			}
			// Takes the new group's id from the last path segment of the returned Uri, so a Uri
			// ending in /42 gives 42; a non-numeric segment throws and the method returns false.
			long gid = Long.valueOf(newgroup.getLastPathSegment());
			// db获取成员转存新组
			Cursor cursor = mContext.getContentResolver().query(GROUP_MEMBER_URI, null,
					GroupMembers.GROUP_ID + "=" + String.valueOf(scrgid), null, null);
			if (cursor.moveToFirst()) {
				do {
					ContentValues values = new ContentValues();
					for (int i = 0; i < cursor.getColumnCount(); i++) {
						// Every column except ID is copied as a string, leaving ID unset for each
						// copy; GROUP_ID is then overwritten to point at the new group.
						if (GroupMembers.ID.equalsIgnoreCase(cursor.getColumnName(i)) == false) {
							values.put(cursor.getColumnName(i), cursor.getString(i));
						}
					}
					values.put(GroupMembers.GROUP_ID, gid);
					mContext.getContentResolver().insert(GROUP_MEMBER_URI, values);
				} while (cursor.moveToNext());
			}
			cursor.close();
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	public static boolean renameGroup(Context mContext, long gid, String name) {
		try {
			ContentValues values = new ContentValues();
			values.put(Groups.GROUP_NAME, name);
			// Returns true whenever no exception occurs, even when no row has that GROUP_ID.
			mContext.getContentResolver().update(GROUP_URI, values, Groups.GROUP_ID + "=" + String.valueOf(gid), null);
		} catch (Exception e) {
			return false;
		}

		return true;
	}

	// 返回添加成功与失败的数量信息
	public static Hashtable<String,Integer> addMembersWithResult(String rs[], Context context, long addId ) {
		Hashtable<String,Integer> result = new Hashtable<String,Integer>();
		int success_count = 0;
		int fail_count = 0 ;
		Uri mUri = GROUP_MEMBER_URI;
		try {	
			for (int i = 0; i < rs.length; i++) {				
				try{
					ContentValues values = new ContentValues();
					CacheEntry ce = ContactInfoCache.getInstance().getEntry(context, rs[i]);
					String queryPhoneNumbers = ContactInfoCache.getInstance().resolveAddressList(context,rs[i]);
					values.put(GroupMembers.MEMBER_NAME, queryPhoneNumbers);
					values.put(GroupMembers.DATA, rs[i]);
					values.put(GroupMembers.GROUP_ID, addId);
					values.put(GroupMembers.TYPE, ce.type);
					values.put(GroupMembers.ORD, queryPhoneNumbers);
					context.getContentResolver().insert(mUri, values);
					success_count++;
				}catch( Exception e){
					fail_count++;
				}
			}
			result.put("success_count", success_count);
			result.put("fail_count", fail_count);
			result.put("status", 1);
			return result;
		} catch (Exception e) {
			result.put("status", 0);
			return result;
		}
	}
	// 如果成功,返回status = 1,失败 则status =0
	public static boolean addMembersSucceeded(String rs[], Context context, long addId ) {
		int res = addMembersWithResult(rs,context,addId).get("status");
		return 1 == res;
	}

	public static Uri createGroup(String name, Context mContext) {
		return insertGroup(name, mContext, SmsGroup.TYPE_GROUP);
	}

	/**
	 * GROUP_ID is the current time in milliseconds rather than a provider-assigned value; any
	 * exception from the insert yields null.
	 */
	public static Uri insertGroup(String name, Context mContext, int type) {
		Uri uri = GROUP_URI;
		try {
			ContentValues values = new ContentValues();
			long id = System.currentTimeMillis();
			values.put(Groups.GROUP_ID, id);
			values.put(Groups.GROUP_NAME, name);
			values.put(Groups.TYPE, type);
			return mContext.getContentResolver().insert(uri, values);
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * Member rows are removed before the group row, and resolver exceptions are not caught here.
	 */
	public static void deleteGroup(Context mContext, long gid) {
		mContext.getContentResolver().delete(GROUP_MEMBER_URI, GroupMembers.GROUP_ID + "=" + gid, null);
		mContext.getContentResolver().delete(GROUP_URI, Groups.GROUP_ID + "=" + gid, null);
	}

	/**
	 * @param   rs  - 联系人 “号码” 或 “邮箱” 地址
	 */
	public static boolean deleteMembers(Context mContext, long gid, String[] rs) {
		if (rs.length > 0) {
			String filter = "";
			for (int i = 0; i < rs.length; i++) {
				filter +="'"+String.valueOf(rs[i]).replace("'", "''")+"',";
			}
			filter = filter.substring(0,filter.length()-1);
			int res = mContext.getContentResolver().delete(GROUP_MEMBER_URI,
					GroupMembers.GROUP_ID + "=" + gid + " and " + GroupMembers.DATA + " in (" + filter + ")",
					null);
			AppLog.logMessage("", "resCount="+res);
			if (res> 0){
			return true;
			}
		}
		return false;
	}
	/**
	 * Columns are read by position, so the PROJECTION order must match the indexes used below.
	 * Returns "" when there are no members or the cursor is null, and rethrows any exception after
	 * the cursor is closed.
	 */
	public static String getMembersJson(Context mContext, long gid) throws Exception {
		String[] PROJECTION = new String[] {
				GroupMembers.ID,
				GroupMembers.MEMBER_NAME,
				GroupMembers.DATA,
				GroupMembers.TYPE,
				GroupMembers.ORD
			};
		Uri muri = GROUP_MEMBER_URI;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(muri,PROJECTION,GroupMembers.GROUP_ID + "=" + String.valueOf(gid),
					null,
					null);
			if (cursor != null && cursor.moveToFirst()) {
				JSONArray array = new JSONArray();

				long _id = 0;
				String member_name = "";
				String member_data = "";
				String member_type = "";
				String member_order = "";
				do {
					_id = cursor.getLong(0);
					member_name = cursor.getString(1);
					member_data = cursor.getString(2);
					member_type = cursor.getString(3);
					member_order = cursor.getString(4);
					JSONObject obj = new JSONObject();
					obj.put("member_id", AppUtils.toJsonNull(_id));
					obj.put("member_name", AppUtils.toJsonNull(member_name));
					obj.put("member_data", AppUtils.toJsonNull(member_data));
					obj.put("member_type", AppUtils.toJsonNull(member_type));
					obj.put("member_order", AppUtils.toJsonNull(member_order));
					array.put(obj);
				} while (cursor.moveToNext());
				return array.toString();
			} else {
				return "";
			}
		} catch (Exception e) {
			throw e;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	/**
	 * Groups are emitted in GROUP_ID order, each with its members from getMembersJson embedded as
	 * a string. Returns "" when there are no groups and null on any exception, including one
	 * thrown while reading members.
	 */
	public static String getGroupsJson(Context mContext) {
		String[] PROJECTION = new String[] {
				Groups.GROUP_ID,
				Groups.GROUP_NAME,
				Groups.TYPE
			};
		Uri curi = GROUP_URI;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(curi,PROJECTION,
					null,
					null,
					Groups.GROUP_ID);
			if (cursor != null && cursor.moveToFirst()) {
				JSONArray array = new JSONArray();

				String items = "";
				long gid = 0;
				String group_name = "";
				String type = "";
				do {
					gid = cursor.getLong(0);
					group_name = cursor.getString(1);
					type = cursor.getString(2);
					items = getMembersJson(mContext,gid);
					JSONObject obj = new JSONObject();
					obj.put("id", AppUtils.toJsonNull(gid));
					obj.put("name", AppUtils.toJsonNull(group_name));
					obj.put("type", AppUtils.toJsonNull(type));
					obj.put("items", AppUtils.toJsonNull(items));
					array.put(obj);
				} while (cursor.moveToNext());
				return array.toString();
			} else {
				return "";
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
	
	/**
	 * The name is passed as a bound argument; query exceptions propagate, and the finally block
	 * still closes the cursor.
	 */
	public static boolean groupExists(String name, Context mContext) {
		Uri uri = GROUP_URI;
		Cursor cursor = null;
		try {
			cursor = mContext.getContentResolver().query(uri,
					null,
					Groups.GROUP_NAME + "=?",
					new String[] {name},
					null);
			if (cursor != null && cursor.getCount() > 0) {
				return true;
			}else {
				return false;
			}
		} finally {
			if (cursor != null)
				cursor.close();
		}
	}
}
