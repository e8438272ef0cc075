/*
 * Measures image attachments in the background, writes their width and height into one of three
 * part tables, and then notifies observers of the change. onStart runs before each intent reaches
 * the worker thread. It turns the extras into a comma-separated key whose first field selects the
 * table: message parts, the privacy store or the recycle store. onHandleIntent drains the queue
 * through processQueue, which polls one key, measures and updates, and calls itself until the
 * queue is empty. The processing flag is set while a drain runs and is cleared only when
 * processQueue finds the queue empty.
 */
package com.velrodex.sms.background;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.contact.BraintLog;
import com.velrodex.sms.database.PrivacyDatabaseHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.privacy.StringUtil;
import com.velrodex.sms.provider.RecycleDatabaseHelper;
import com.velrodex.sms.util.AppUtils;

import java.util.LinkedList;

public class PartsUpdateService  extends IntentService {
	/**
	 * Extras read by onStart; which ones are used depends on EXTRA_TYPE, and a missing int extra
	 * defaults to -1.
	 */
	public final static String EXTRA_CID = "part_cid";
	public final static String EXTRA_TYPE = "part_type";
	public final static String EXTRA_LPID = "part_lpid";
	public final static String EXTRA_URI = "part_uri";

	public final static String EXTRA_PBOX_ID = "part_pbox_id";	
	public final static String EXTRA_PBOX_DATA = "part_pbox_data";

	public final static String EXTRA_RECYCLE_ID = "part_recycle_id";	
	public final static String EXTRA_RECYCLE_DATA = "part_recycle_data";
	

	/**
	 * Values of EXTRA_TYPE, which also become the first field of every queue key; any other value
	 * leaves the key empty, so nothing is queued.
	 */
	final public static int TYPE_PART = 1;
	final public static int TYPE_PBOX = 2;
	final public static int TYPE_RECYCLE = 3;
	
	private final static String TAG = BraintLog.defaultTag;
	
	/**
	 * Set to the service itself in onCreate and used for the content resolver and the database
	 * helpers.
	 */
	private Context context;
	
	/**
	 * Keys waiting to be measured. The list is created lazily in onStart and filled on the main
	 * thread, before the intent reaches the worker thread where processQueue consumes it.
	 */
	private LinkedList<String> pendingQueue;
	
	/**
	 * While true, onHandleIntent skips its own drain because the running drain keeps polling until
	 * the queue is empty.
	 */
	private boolean processing=false;
	
	public PartsUpdateService(){
		super("PartsService");
	}
	
	/**
	 * Notifies observers of one privacy conversation and of the conversation list; for _id 7 the
	 * first URI is CONVERSATION_ID_URI with the path segment 7 appended.
	 */
	private void notifyPartChanged(int _id){
		Uri.Builder builder = PrivacyProvider.CONVERSATION_ID_URI.buildUpon();
		builder.appendPath(_id+"");
		Uri notifyUri = builder.build();
		ContentResolver cr = context.getContentResolver();
		cr.notifyChange(notifyUri, null);
		cr.notifyChange(PrivacyProvider.CONVERSATION_URI, null);
		
	}
	@Override
	public void onCreate() {
		super.onCreate();
		if(context==null){
			context=this;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		BraintLog.infoLog(TAG, hcautz.getInstance().a1("A51BC5FA84ECD86A6F84223D8DFBDB396E8A2063E4419B28F33D3E25C80449AA"));
	}
	@Override
	protected void onHandleIntent(Intent intent) {
		// A null intent carries no work and is only logged.
		if(intent==null){
			BraintLog.warnLog(TAG, hcautz.getInstance().a1("A51B24FA84ECD86A6F84223D8DFBDB396E8A2063E4419B28346C6CAB3EBF1D564F912A6AEE507F089AA0B0AA3328C076CFF73576467825FDDD040E31E40422E0"));
			return;
		}
		
		// Keys already queued are still handled, because the drain in progress polls until the
		// queue is empty.
		if (processing) {
			BraintLog.infoLog(TAG, hcautz.getInstance().a1("A51BF5FA84ECD86A6F84223D8DFBDB396E8A2063E4419B28BAD179F1B91F55E8D22F84617404657F"));
			return;
		} 
		
		processQueue();
	}

	/**
	 * Overridden so the key is queued before super.onStart hands the intent to the worker; by the
	 * time onHandleIntent runs, its key is already in pendingQueue.
	 */
	@Override
	public void onStart(Intent intent, int startId) {
		
		// Returning before super.onStart means a null intent never reaches onHandleIntent.
		if(intent==null){
			return;
		}
		
		if (pendingQueue == null) {
			pendingQueue = new LinkedList<String>();
		}
		
		// Queue key is a comma separated list starting with the type; processQueue splits it again
		String key="";
		int part_cid = intent.getIntExtra(EXTRA_CID, -1);
		int part_type = intent.getIntExtra(EXTRA_TYPE, -1);
		if(TYPE_PART == part_type){
			int part_lpid = intent.getIntExtra(EXTRA_LPID, -1);
			String data = intent.getStringExtra(EXTRA_URI);
			key=(part_type+","+part_lpid+","+part_cid+","+data);
			 BraintLog.infoLog(TAG,"onStart:lpid="+part_lpid+",cid="+part_cid+",type="+part_type+",uri="+data);
		}else if(TYPE_PBOX == part_type){
			int part_pbox_id = intent.getIntExtra(EXTRA_PBOX_ID, -1);
			String data = intent.getStringExtra(EXTRA_PBOX_DATA);
			String uri = intent.getStringExtra(EXTRA_URI);
			// Type 2 key is type,cid,pbox_id,pbox_data,uri; its order differs from type 1, and
			// processQueue reads the indexes to match.
			key=(part_type+","+part_cid+","+part_pbox_id+","
			+data+","+uri);
			 BraintLog.infoLog(TAG,"onStart:cid="+part_cid+",type="+part_type+",pbox_id="+part_pbox_id+",pbox_data="+data+",uri="+uri);
		}else if(TYPE_RECYCLE == part_type){
			int recycle_id = intent.getIntExtra(EXTRA_RECYCLE_ID, -1);
			String recycle_data = intent.getStringExtra(EXTRA_RECYCLE_DATA);		
			// Type 3 key is type,cid,recycle_id,recycle_data; processQueue uses cid as the thread
			// id and recycle_data as a file path.
			key=(part_type+","+part_cid+","+recycle_id+","+recycle_data);
			 BraintLog.infoLog(TAG,"onStart:cid="+part_cid+",recycle_id="+recycle_id+",recycle_data="+recycle_data);
		}

		// Identical pending requests collapse into one queue entry.
		if (!TextUtils.isEmpty(key) && !pendingQueue.contains(key)) {
			pendingQueue.add(key);
		}
		super.onStart(intent, startId);
	}

	/**
	 * Each call polls one key and then recurses, so recursion depth grows by one per queued key.
	 * Every early return for an unusable image or an unknown type recurses first, so the remaining
	 * keys are still handled.
	 */
	private synchronized void processQueue() {
		if (pendingQueue.isEmpty()) {
			processing=false;
			BraintLog.infoLog(TAG, hcautz.getInstance().a1("A51BCEFA84ECD86A6F84223D8DFBDB396E8A2063E4419B28CF513F9C789D34E592C646361904527D"));
			return;
		}
		
		processing=true;
		// poll takes the key off the queue, so a key whose update matches no row is not tried
		// again.
		String key = pendingQueue.poll();
		BraintLog.infoLog(TAG, "queue poll the first key is "+key);
		
		 if (!StringUtil.isEmpty(key)) {
			 String[] keyAry=key.split(",");
			 Integer type=Integer.valueOf(keyAry[0]);
			 BraintLog.infoLog(TAG, "type is "+type);
			 int result=0;
			 // Type 1 updates the parts table of MessageDatabaseHelper2, matching rows on lpid
			 // (index 1) and uri (index 3).
			 if(TYPE_PART == type.intValue()){
				 Integer _id= Integer.valueOf(keyAry[1]);
				 String imgUri=keyAry[3];
					Rect bounds = AppUtils.getUriImageBounds(context, Uri.parse(imgUri));
					ConversationUtil.fixOrientationFromUri(bounds, Uri.parse(imgUri));

					// Width and height are read from the right and bottom of the bounds after
					// fixOrientationFromUri has been applied to them.
					int width = bounds.right;
					int height = bounds.bottom;
					// An unreadable or zero-size image is skipped without touching the database.
					if( width<=0 || height<=0){
						BraintLog.warnLog(TAG, hcautz.getInstance().a1("31DC223457253050467F538344940CDDEE96C953C03A300BC774C9E66B970930B6DBB11DBCC7335974348B1F4E2651BC"));
						processQueue();
						return;
					}
					
					SQLiteDatabase mm = MessageDatabaseHelper2.getInstance(context).getWritableDb();
					ContentValues values = new ContentValues();
					// Width goes into the CONTACT_TITLE column and height into CONTACT_NOTE of the
					// parts table.
					values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_TITLE, width);
					values.put(MessageDatabaseHelper2.ContactColumns.CONTACT_NOTE, height);
						
					BraintLog.infoLog(TAG, hcautz.getInstance().a1("E6E67BA0ECC156301C5F2D185175AC7361042F7744BB0DC3")+width+hcautz.getInstance().a1("318DD60CE7D89392590D83255A777A76")+height);
					// Only rows whose lpid and uri both match are updated; for the key 1,42,7,…
					// that is lpid 42.
					result = mm.update(MessageDatabaseHelper2.PARTS_TABLE, values, "lpid=? and uri=?",new String[]{_id+"",imgUri});
					BraintLog.warnLog(TAG, "update part width and height end,will notify public uri changed");
					// Index 2 is the cid, so for 1,42,7,… conversation 7 is notified.
					MessageProvider.notifyConversationChanged(Integer.valueOf(keyAry[2])+"");
			 }else if(TYPE_PBOX == type.intValue()){			
				 // Type 2 measures the image at the uri field (index 4) but matches rows by
				 // pbox_id (index 2) and by the pbox_data string (index 3) in the _data column.
				 String part_pbox_data=keyAry[4];
				    
					Rect bounds = AppUtils.getUriImageBounds(context, Uri.parse(part_pbox_data));
					
					ConversationUtil.fixOrientationFromUri(bounds, Uri.parse(part_pbox_data));
					int width = bounds.right;
					int height = bounds.bottom;
					if( width<=0 || height<=0){
						BraintLog.warnLog(TAG, hcautz.getInstance().a1("DF8F24A8C0CD7B5E91A25E289318ADE26E0939129AD0FB17A88E07F128E5949143DCFB4EB5D7180271AB1805B5A48394"));
						processQueue();
						return;
					}
					Integer _id= Integer.valueOf(keyAry[2]);
					String imgUri=keyAry[3];
					SQLiteDatabase mm = PrivacyDatabaseHelper.getInstance().getWritableDatabase();
						
					ContentValues values = new ContentValues();
					values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns.WIDTH, width);
					values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns.HEIGHT, height);			
										
					BraintLog.infoLog(TAG, hcautz.getInstance().a1("E6E67BA0ECC156301C5F2D185175AC7361042F7744BB0DC3")+width+hcautz.getInstance().a1("318DD60CE7D89392590D83255A777A76")+height);						
					result = mm.update("part",
							           values,
								       "_id=? and _data=?",
								       new String[]{_id+"",imgUri});					
					BraintLog.warnLog(TAG, "update part width and height end,will notify pbox uri changed");
					// Index 1 is the cid, which notifyPartChanged uses to notify the privacy
					// provider.
					notifyPartChanged(Integer.valueOf(keyAry[1]));
			 }else if(TYPE_RECYCLE == type.intValue()){
			 		// Type 3 measures a file path instead of a content URI and matches the recycle
			 		// parts row by _id alone.
			 		String part_thread_id=keyAry[1];
					
					String imgUri=keyAry[3];
					Rect bounds = AppUtils.getPathImageBounds(context, imgUri);
					ConversationUtil.fixOrientationFromPath(bounds, imgUri);
					int width = bounds.right;
					int height = bounds.bottom;
					if( width<=0 || height<=0){
						BraintLog.warnLog(TAG, hcautz.getInstance().a1("0FFC2208D2A102A1028F4BA88D85BED289DA4C5FACA9B520A3C896D9ECCC6BA590240920D9F3F62A79AF7ACA5D60A8A8"));
						processQueue();
						return;
					}
			 		Integer _id= Integer.valueOf(keyAry[2]);
					RecycleDatabaseHelper databaseHelper = RecycleDatabaseHelper.getInstance(context); 
					SQLiteDatabase mm = databaseHelper.getWritableDatabase();
					ContentValues values = new ContentValues();
					// The recycle table is written with the WIDTH and HEIGHT column names from
					// PrivacyDatabaseHelper.PartColumns.
					values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns.WIDTH, width);
					values.put(com.velrodex.sms.database.PrivacyDatabaseHelper.PartColumns.HEIGHT, height);			
					
					BraintLog.infoLog(TAG, hcautz.getInstance().a1("E6E67BA0ECC156301C5F2D185175AC7361042F7744BB0DC3")+width+hcautz.getInstance().a1("318DD60CE7D89392590D83255A777A76")+height);						
					result = mm.update(RecycleDatabaseHelper.PARTS_TABLE,
							           values,
								       "_id=?",
								       new String[]{_id+""});					
					BraintLog.warnLog(TAG, "update part width and height end,will notify recycle uri changed");
					// Index 1 is used as the thread whose messages are reported as changed.
					com.velrodex.sms.provider.MessageProvider.notifyConverMessagesChanged(Integer.valueOf(part_thread_id)+"");					
			 }else{
				 // A key whose type matches no branch is logged and dropped.
				 BraintLog.warnLog(TAG, "message type="+type+" not match");
				 processQueue();
				 return;
			 }
			 
			 // poll has already removed this key; remove only drops an identical key that onStart
			 // queued again during processing, so a successful update is not repeated.
			 if(result>0){
				 pendingQueue.remove(key);
				 BraintLog.infoLog(TAG, hcautz.getInstance().a1("53B6C5BA23455DF2A91950F82A048B4DCCD8DADF9CA78099E5A48DEF04CC905C744B13F6109C76E76E3310F0CB0A6F12D8EB1AF2E6BFA9ED"));
			 }
		}

		// Continues with the next key; the empty-queue check at the top ends the recursion.
		processQueue();		
		
	}

	
}
