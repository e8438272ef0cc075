package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.mmsdb.MmsDbManager;
import com.velrodex.sms.privacy.MessageCacheManager;
import com.velrodex.sms.ui.base.AppLog;

import java.lang.reflect.Method;

/**
 * Evicts cached threads and MMS entries when a content-change broadcast reports deleted content.
 */
public class MmsContentChangeReceiver extends BroadcastReceiver {
	private static final String logTag ="";
	private static final boolean trace =false;
	private static final boolean verbose =false;
    private static void setup(Context context) {
    }
    @Override
    public void onReceive(Context context, Intent intent) {
	
	AppLog.logMessage(logTag ,"mms system event on receive:");
	if(intent!=null)
		AppLog.logMessage(logTag, "mms system intent:"+intent.toString());
	// Only CONTENT_CHANGED broadcasts are handled. Every other action is ignored.
	if(intent.getAction().equals(
					"android.intent.action.CONTENT_CHANGED")) {
		long[] threadIds = intent.getLongArrayExtra(hcautz.getInstance().convertString("FAD8638FEEB8EF2FBCDF78F544F85156"));
		if (threadIds != null && threadIds.length > 0) {
			for (int i = 0; i < threadIds.length; i++) {
				MessageCacheManager.getInstance().removeThread(threadIds[i]);
			}
			Uri changedUri = (Uri)intent.getParcelableExtra("deleted_contents");
			AppLog.logMessage(logTag, "changed uri:"+changedUri);
			// purge is found by reflection. If the method is absent, or the call fails, the catch
			// absorbs it and nothing is purged.
			try {
				Method m = null;
				MmsDbManager mmsDbManager = MmsDbManager.getInstance();
				if(changedUri!=null) {
					m = MmsDbManager.getInstance().getClass().getDeclaredMethod("purge",new Class[]{Uri.class});
					if(m!=null) m.invoke(mmsDbManager,new Object[]{changedUri});
				}
			        }
			        catch (Exception e) {
			        }
		}
		else {
			// Without thread ids, "deleted_contents" may hold a long[] of thread ids, a Uri[]
			// whose ids are parsed, or a single Uri removed from the MmsDbManager cache. Any other
			// type is ignored. A missing extras bundle throws into the catch.
			try {
			   	if(intent.getExtras().containsKey("deleted_contents")) {
					Object changedObjData = intent.getExtras().get("deleted_contents");
					if(changedObjData instanceof long[]) {
						long[] deleted_threadIds = (long[])changedObjData;
					   	if (deleted_threadIds != null && deleted_threadIds.length > 0) {
							for (int i = 0; i < deleted_threadIds.length; i++) {
								MessageCacheManager.getInstance().removeThread(deleted_threadIds[i]);
							}
						}
					}
					else if(changedObjData instanceof Uri[]) {
						Uri[] deleted_threadIds = (Uri[])changedObjData;
					   	if (deleted_threadIds != null && deleted_threadIds.length > 0) {
							for (int i = 0; i < deleted_threadIds.length; i++) {
								MessageCacheManager.getInstance().removeThread(MessageSender.parseIdFromUri(deleted_threadIds[i]));
							}
						}
					}
					else if(changedObjData instanceof Uri) {
						MmsDbManager.getInstance().removeCached((Uri)changedObjData);
					}
				}
			}
			catch (Exception e) {
			}
		}
	}
    }
}
