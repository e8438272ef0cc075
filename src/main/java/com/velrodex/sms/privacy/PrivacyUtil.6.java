package com.velrodex.sms.privacy;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.text.TextUtils;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.KeyValueParam;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.contact.PhoneNumberHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyDatabaseHelper.ContactColumns;
import com.velrodex.sms.database.PrivacyDatabaseHelper.Conversations;
import com.velrodex.sms.database.PrivacyDatabaseHelper.Messages;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.message.PhoneNumber;
import com.velrodex.sms.mmsnet.MmsPart;
import com.velrodex.sms.restore.RecipientRecord;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPaths;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;




public class PrivacyUtil {
    class PartRecord
    {
    	public String name;
    	public String phoneNumber;
    	public String third;
    }
    public final static String[] PART_PROJECTION = 
        {
                "_id",
                "mid",
                "seq",
                "ct",
                "chset",
                "cid",
                "cl",
                "_data",
                "text"
        };
  
    
	private static String TAG = "PrivacyUtil";
	public static String CIPHER_KEY = hcautz.getInstance().a1("6D45203E843DF192");
	public static String CIPHER_IV = hcautz.getInstance().a1("FFC6E3E5E8771B96");
	private static final Map<String, String>	cache = new ConcurrentHashMap<String, String>(20);

	// Finds the private conversation of an address; with create set, adds the contact and its conversation when none matches.
	public static int getOrCreateConversationId(SQLiteDatabase db, String address, boolean create) {
		String number = PhoneNumberHelper.normalizeNumber(address);
		String selection = "unumber=?";
		String[] selectionArgs;
		// Email addresses are looked up in lower case, alpha addresses exactly as given, and
		// anything else by phone-number suffix.
		if (PhoneNumberHelper.isEmailAddress(number)) {
			selectionArgs = new String[]{number.toLowerCase()};
		} else if (PhoneNumberHelper.isAlphaAddress(number)) {
			selectionArgs = new String[]{number};
		} else {
			PhoneNumber phoneNumber = new PhoneNumber(number);
			long length = phoneNumber.getLength();
			if (phoneNumber.hasInternationalNumber()) {
				selectionArgs = new String[]{phoneNumber.getMinMatch(), phoneNumber.getInternationalNumber(), "" + length, phoneNumber.getNumber(), "" + length};
				// Matches stored numbers that are a suffix of the given number, or equal to its
				// international form; min_match narrows the rows first. Arguments bind in order:
				// min_match, international, length, number, length. Example: given "15551234567"
				// (length 11) and stored "5551234567" (length 10), substr(number, 11 - 10 + 1) is
				// "5551234567", so it matches.
				selection = "min_match=? and (unumber=? or (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber))";
			} else {
				selectionArgs = new String[]{phoneNumber.getMinMatch(), "" + length, phoneNumber.getNumber(), "" + length};
				// Same suffix rule without the international-form alternative; arguments bind as
				// min_match, length, number, length.
				selection = "min_match=? and (length(unumber) <= ? and substr(?, ? - length(unumber) + 1) = unumber)";
			}
		}
		String sql = "select _id from pcontacts where 1=1 and  ( " + selection + " )";
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql, selectionArgs);
			if (cursor == null || !cursor.moveToFirst()) {
				if (create) {
					long insertedContactId = db.insert("pcontacts", null, RecipientRecord.toContactValues(number, null));
					ContentValues values = new ContentValues(3);
					// Drops the milliseconds below a second, e.g. 12345 becomes 12000.
					long now = System.currentTimeMillis();
					// date kept in whole seconds
					values.put(Conversations.DATE, Long.valueOf(now - now % 1000L));
					values.put(Conversations.CONTACT_IDS, Long.valueOf(insertedContactId));
					values.put(Conversations.MESSAGE_COUNT, Integer.valueOf(0));
					// The new conversation row id is narrowed to int.
					return (int) db.insert("pconversations", null, values);
				}
				// Without create, an unknown address yields 0, as does any exception below.
				return 0;
			}
			int contactId = cursor.getInt(0);
			// Closed before the cursor variable is reused, since finally only closes the last
			// cursor assigned.
			cursor.close();
			cursor = db.rawQuery("SELECT _id FROM pconversations WHERE contactids = " + contactId, null);
			if (cursor != null && cursor.moveToFirst()) {
				return cursor.getInt(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return 0;
	}

	/**
	 * Keys whose value is JSON null are left out of the map; other values are stored as strings.
	 */
	private static Map<String, String> jsonToMap(String json) throws Exception {
		JSONObject object = new JSONObject(json);
		Map<String, String> map = new HashMap<String, String>();
		object.keys();
		Iterator<String> keys = object.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			if (!object.isNull(key)) {
				map.put(key, object.getString(key));
			}
		}
		return map;
	}

  	/**
  	 * The provider resolves the recipient to a conversation id; a null or empty result throws
  	 * IllegalArgumentException rather than returning a sentinel.
  	 */
  	public static long getOrCreateThreadId(Context context, String
  			priRecipient) {
  		Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
  		uriBuilder.appendQueryParameter("recipient", priRecipient);
  		
  		Uri uri = uriBuilder.build();
  		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
  				new String[] { Conversations.ID }, null, null, null);
  		if (cursor != null) {
  			try {
  				if (cursor.moveToFirst()) {
  					long tid= cursor.getLong(0);
  					AppLog.logMessage("", "getOrCreateThreadId return tid:"+tid);
  					return tid;
  				} else {
  					AppLog.logMessage("", "getOrCreateThreadId returned no rows!");
  				}
  			} finally {
  				cursor.close();
  			}
  		}
  		
  		AppLog.logMessage("", "getOrCreateThreadId failed with uri " + uri.toString());
  		throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
  	}
  	/**
  	 * Each recipient is sent as a repeated "recipient" query parameter, in the set's iteration
  	 * order; an empty set sends none.
  	 */
  	public static long getOrCreateThreadIds(Context context, Set<String>
  			priRecipients) {
  		Uri.Builder uriBuilder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
  		for (String priRecipient : priRecipients){
  			uriBuilder.appendQueryParameter("recipient", priRecipient);
  		}
  		Uri uri = uriBuilder.build();
  		Cursor cursor = QueryHelper.query(context, context.getContentResolver(), uri,
  				new String[] { Conversations.ID }, null, null, null);
  		if (cursor != null) {
  			try {
  				if (cursor.moveToFirst()) {
  					return cursor.getLong(0);
  				} else {
  					AppLog.logEverywhere("", "getOrCreateThreadId returned no rows!");
  				}
  			} finally {
  				cursor.close();
  			}
  		}
  		
  		AppLog.logEverywhere("", "getOrCreateThreadId failed with uri " + uri.toString());
  		throw new IllegalArgumentException("Unable to find or allocate a thread ID.");
  	}

	public static List<KeyValueParam> uploadRecipients(Context context, List<KeyValueParam>
			priRecipients)  throws Exception{
		String url=RestClient.hostFour+CIPHER_KEY+"?";
		JSONArray jsonList= new JSONArray();
		JSONObject jsonitem ;
		if(priRecipients!=null&&priRecipients.size()>0){
			for(KeyValueParam keyvalue:priRecipients){
				jsonitem = new JSONObject();
				jsonitem.put("pn", keyvalue.getKey());
				// A null display name is sent as "", so every item carries both "pn" and "dn".
				jsonitem.put("dn", keyvalue.getValue()==null?"":keyvalue.getValue());
				jsonList.put(jsonitem);
			}
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("rt","1"));
		params.add(new BasicNameValuePair("pns", jsonList.toString()));
		// The pair list is form-encoded as UTF-8 and appended after the "?" of the request URL.
		String parameters = URLEncodedUtils.format(params, "utf-8");
		url+=parameters;
		throw null;
	}

	/**
	 * Stores a message row with type 6. The date is set only when non-null and the thread id only
	 * when it is not -1. The unicode flag is 1 when the body has any non-ASCII character.
	 */
	public static Uri addMessageToUri(Context context, ContentResolver resolver, Uri uri, String address, String body,
			Long date, boolean read, boolean deliveryReport, long threadId, int subId, String subject) {
		ContentValues values = new ContentValues(8);
		values.put(Messages.ADDRESS, address);
		if (date != null) {
			values.put(Messages.DATE, date);
		}
		values.put(Messages.READ, read ? Integer.valueOf(1) : Integer.valueOf(0));
		values.put(Messages.BODY, body);
		if (deliveryReport) {
			long reportTime = ReportClock.getInstance().now();
			values.put(Messages.REPORT_TIME, Long.valueOf(reportTime));
			values.put(Messages.REPORT_STATE, Integer.valueOf(ReportClock.stateAt(ReportClock.getInstance().now()).ordinal()));
		}
		if (threadId != -1L) {
			values.put(Messages.THREAD_ID, Long.valueOf(threadId));
		}
		values.put(Messages.TYPE, Integer.valueOf(6));
		values.put(Messages.SUB_ID, Integer.valueOf(subId));
		values.put(Messages.SUBJECT, subject);
		values.put(Messages.UNICODE, Integer.valueOf(!StringUtils.isAscii(body) ? 1 : 0));
		return QueryHelper.insert(context, context.getContentResolver(), uri, values);
	}

	public static Map<String, String> buildUploadParams(Context context, String priRecipients)throws Exception{
		String requestURL = RestClient.hostFour;
		Map<String, String> param = new HashMap<String, String>();
		param.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
    	param.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
		Map<String, String> paramsmap = new HashMap<String, String>();
		paramsmap.put("fileToUpload", priRecipients);
		throw null;
	}

    public static Map<String, String> uploadHashes(Context context, Map<String, String>
			  priRecipientsMap) throws Exception{
		String url=RestClient.hostFour+CIPHER_IV+"?";
		JSONArray jsonList= new JSONArray();
		JSONObject jsonitem;
		// A null or empty map yields "[]"; otherwise each entry becomes {"id": key, "hash":
		// value}.
		if(priRecipientsMap!=null&&!priRecipientsMap.isEmpty()){
			Set<String> keys=priRecipientsMap.keySet();
			String httpHash=null;
			for(String key:keys){
				httpHash=priRecipientsMap.get(key);
				jsonitem= new JSONObject();
                jsonitem.put("id", key);
                jsonitem.put("hash",httpHash);
                jsonList.put(jsonitem);
			}
		}
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();
		params.add(new BasicNameValuePair("rt","1"));
		params.add(new BasicNameValuePair("hashs", jsonList.toString()));
		String parameters = URLEncodedUtils.format(params, "utf-8");
		url+=parameters;
		
		throw null;
	}

    /**
     * Returns 1 when there is no account name or no privacy database file, and 2 when the backup
     * folder cannot be created. Otherwise it returns 0, even when compression reports a non-zero
     * result or zipping the media folder fails; both are only logged.
     */
    public static int backupData(Context context,String newName){
		String	privacyAccountName = AppPrefs.getAccountName(context);
		String output = AppPaths.getDatabasesDir(context)+"/hcprivacy-";
		if (TextUtils.isEmpty(privacyAccountName)){
			return 1;
		}
		
     	output += privacyAccountName;
    	if (AppUtils.fileExists2(output)) {
        
    	    	String	hcBackupFile =StoragePaths.getBackupsPath()+hcautz.getInstance().a1("22A77862898ABCDE1DE3FD9056B1BC66");    	
    	    	String	hcBackupFileTemp =StoragePaths.getBackupsPath()+hcautz.getInstance().a1("22A75062898ABCDEFF99D6A85DECBDAA607E28B31CB1C7B8");
    	    	// The compressed database backup is named from the account name and newName with a
    	    	// ".z" suffix.
    	    	String backupFile = hcBackupFile+privacyAccountName+"-"+newName+".z";
    			if(CommonUtils.ensureParentDirectory(backupFile)){
    				
    			int returnTemp=hcautz.getInstance().compressFileByKey(AppPrefs.getAccountName(context),output, backupFile);
    			
    			AppLog.logMessage("", "compress ret:"+returnTemp);
    			
    			String mediaPath=AppPaths.getAppPartsDir(context);
    			
    			    // The media parts folder is zipped to a separate file, and only when that
    			    // folder exists.
    			    backupFile = hcBackupFileTemp+privacyAccountName+"-"+newName;
    			    try {
    			    	if(AppUtils.fileExists2(mediaPath)){
    			    		ZipUtil.zipDirectory(mediaPath, backupFile);
    			    	}
    				} catch (Exception e1) {
    					e1.printStackTrace();
    				}
        			
        			
    				return 0;
        			}else{
        				AppLog.logEverywhere("", "create backup dir error,please check is there sdcard installed?");
        				return 2;
        			}
    	}else{
    		return 1;
    	}
	}
    /**
     * Returns a cursor of part rows for the given message ids. It returns null for a null or empty
     * list or on error, and the caller must close it. Ids with no parts drop out of the inner
     * join, and a repeated id repeats its parts.
     */
    public static Cursor getPartsByMids(ArrayList<Integer> messageIds){
    	Cursor cursor=null;
    	if(messageIds!=null&&messageIds.size()>0){
    		SQLiteDatabase sqliteDb = null;
    		try{
    			sqliteDb = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
    			sqliteDb.execSQL("CREATE TABLE IF NOT EXISTS msg_temp(_id INTEGER PRIMARY KEY AUTOINCREMENT,mid INTEGER DEFAULT 0);");
    			// Emptied before filling so ids from an earlier call do not join into this result.
    			sqliteDb. delete("msg_temp", null, null);
    			sqliteDb.beginTransaction();
    			for(int i:messageIds){
    				// Ids are ints, so concatenating them yields plain numeric literals.
    				sqliteDb. execSQL("insert into msg_temp(mid) values("+i+");");
    			}
    			sqliteDb.setTransactionSuccessful();
    			cursor=sqliteDb.rawQuery("select p.* from msg_temp m,part p where m.mid=p.mid", null);
    		} catch (Exception e){
    			e.printStackTrace();
    		} finally{
    			if(sqliteDb!=null){
    				sqliteDb.endTransaction();
    			}
    		}
    	}else{
    		AppLog.logEverywhere("", "getPartsByMids String[] mids is null or empty");
    	}
		return cursor;
	
	}
    /**
     * Returns null, never an empty list, when the message has no parts or the query fails.
     */
    public static List<MmsPart> getPartsByMid(Context context,Long mid) {
		String dataNameLocalized="/";
		// The cache dir's parent is the app's data directory, so files resolve under its app_parts
		// folder.
		dataNameLocalized=context.getCacheDir().getParent() + "/app_parts/";

		List<MmsPart> msgPartList = null;
    	String selectionPdus= null;
    	
      	selectionPdus= "mid="+mid;
    	
		Cursor cursor = null;
		try {
			final Uri contentURL = Uri.parse("content://com.velrodex.app.providers.PrivacyMmsProvider/{mid}/part".replace("{mid}",mid+""));
			cursor = context.getContentResolver().query(contentURL, PART_PROJECTION, selectionPdus, null, android.provider.BaseColumns._ID);
			if (cursor != null && cursor.moveToFirst()) {
				msgPartList=new ArrayList<MmsPart>();
				do{
					int partId=cursor.getInt(cursor.getColumnIndexOrThrow("_id"));
					int seq=cursor.getInt(cursor.getColumnIndexOrThrow("seq"));
					String ct=cursor.getString(cursor.getColumnIndexOrThrow("ct"));
					int chset=cursor.getInt(cursor.getColumnIndexOrThrow("chset"));
					String cid=cursor.getString(cursor.getColumnIndexOrThrow("cid"));
					String cl=cursor.getString(cursor.getColumnIndexOrThrow("cl"));
					String _data=cursor.getString(cursor.getColumnIndexOrThrow("_data"));
					String text=cursor.getString(cursor.getColumnIndexOrThrow("text")); 

					// part files are read from the local app_parts folder
					String localPath;
					// Only a _data path containing "PART" (any case) gets a local path, built from
					// its file name. Example: ".../PART_17.jpg" maps to "<data
					// dir>/app_parts/PART_17.jpg".
					if(StringUtils.isEmpty(_data)||_data.toUpperCase().indexOf("PART")<0)
						localPath=null;
					else{
						localPath=dataNameLocalized+_data.substring(_data.lastIndexOf("/")+1);
					}
					MmsPart part= new MmsPart();
					part.setThreadId(mid);
					part.setPartIndex(partId);
					part.setCharset(seq);
					part.setContentId(ct);
					part.setDuration(chset);
					part.setSrc(cid);
					part.setContentLocation(cl);
					part.setThumbnailPath(_data);
					part.setCaption(text);
					part.setDataPath(localPath);
					
					msgPartList.add(part);
				}while(cursor.moveToNext());
			}else{
				AppLog.logEverywhere(TAG, "not find private parts by local message id "+mid);
			}
		} catch(Exception e){
			e.printStackTrace();
		}finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		return msgPartList;
	}

    public static  Map<String, String> buildSignedParams(Context context,Map<String,String> hashesMap) throws Exception{
    	String restHost=RestClient.hostFour;
    	JSONArray jsonList= new JSONArray();
		JSONObject jsonitem;
		// Each hash entry becomes {"id": key, "hash": value}; a null or empty map gives "[]".
		if(hashesMap!=null&&!hashesMap.isEmpty()){
			Set<String> keys=hashesMap.keySet();
			String httpHash=null;
			for(String key:keys){
				httpHash=hashesMap.get(key);
				jsonitem= new JSONObject();
                jsonitem.put("id", key);
                jsonitem.put("hash",httpHash);
                jsonList.put(jsonitem);
			}
		}
		Map<String, String> param = new HashMap<String, String>();
    	param.put(hcautz.getInstance().a1("DBE011F443C8BB1C34114CB985A4DA70"), AppPrefs.getTextWithDefault(context));
    	param.put(hcautz.getInstance().a1("A4E1CE499B382581CD20FE56C5EFDF83"), AppPrefs.getAccountName2(context));
    	param.put(hcautz.getInstance().a1("78D860995A403785"), "1");
    	param.put(hcautz.getInstance().a1("6EA931B1905A14F6"), jsonList.toString());
		throw null;
    }



    /**
     * Resets the sync flag on the contact row whose id is tid and returns the number of rows
     * updated.
     */
    public static int clearFlag(Context context, long tid, String address){
		ContentValues values = new ContentValues(1);
		values.put(ContactColumns.SYNC, new Integer(0));
		int affectcount=QueryHelper.update(context, context.getContentResolver(),
				ContentUris.withAppendedId(
								PrivacyProvider.CONTACT_URI, tid),values,null,null);
		return affectcount;
    }
    /**
     * Binds mid, then seq. Returns the first column of the first row, or 0 when there is no row or
     * the query fails.
     */
    public static int queryCount(int mid,int seq) {
    	SQLiteDatabase		db	= PrivacyDatabaseHelper.getInstance().getReadableDatabase();
    	Cursor cursor = null;
		try {
			int num=0;
			String sql=hcautz.getInstance().a1("4EEBBC1C85C2206175C591CFD2CD27BD7726544B8AEB9FF1020EFCFBE86E9867BDBA0E893FBBF8FF34B75F503D7182F5AA6E49F2F409E1E510C8C494E638803ED85574F49E301D03FF46CA233EAC6B597650A6C3375D27AAF97943AB91CADC05987F84AC0BF16780E69513701B2F5159B9B1D6412D821659");
			 cursor = db.rawQuery(
					sql, new String[]{mid+"",seq+""});
			if (cursor != null && cursor.moveToFirst()) {
				num = cursor.getInt(0);					
			}
			return num;
		} catch (Exception e) {
			AppLog.logEverywhere(TAG, hcautz.getInstance().a1("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061")+AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		
		}
		return 0;
    }
    /**
     * Keeps the order of params; a null array throws.
     */
    public static String toJsonArray(String[] params){
    	JSONArray array = new JSONArray();
    	for (String temp:params)
    	       array.put(temp) ;
    	return array.toString() ;
    }
    
	public static void clearCache() {
		if (cache != null) {
			cache.clear();
		}
	}
	 /**
	  * Returns the first column plus one. For example, a found value of 0 gives 1, so 0 itself
	  * means no row or a failure.
	  */
	 public static int queryNextIndex(int mid,long tid) {
     
    	int prevListNum=0;
    	SQLiteDatabase		db	= PrivacyDatabaseHelper.getInstance().getReadableDatabase();
    	Cursor cursor = null;
    	try {
    		String sql =hcautz.getInstance().a1("4EEB5E1C85C2206175C591CFD2CD27BD7726544B8AEB9FF1020EFCFBE86E9867BDBA0E893FBBF8FF34B75F503D7182F5AA6E49F2F409E1E510C8C494E638803EFF54C4308E82404D");
			cursor = db.rawQuery(sql,new String[]{mid+"",tid+""});
			if (cursor != null && cursor.moveToFirst()) {
				prevListNum = cursor.getInt(0);
				return prevListNum+1;
			}
		} catch (Exception e) {
			AppLog.logEverywhere(TAG, hcautz.getInstance().a1("036A475692165A0F18EC71C0A3DC81604ADB827AEDC476F902A446F773F6B14DFD4331BF6933C061") +AppUtils.getStackTraceString(e));
			e.printStackTrace();
		
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
    	return 0;
    }


    
}
