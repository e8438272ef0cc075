/*
 * Builds schedule-table cursor loaders for four list types, using each type number as its loader
 * id. A caller binds it, sets its address, read-state and status filters through the chained
 * setters, and then calls startLoading. onCreateLoader turns the type and those fields into a
 * content URI, a WHERE clause and a sort order. Finished and reset results are forwarded to the
 * CursorLoadListener until onUnbind clears it and destroys the listed loaders.
 */
package com.velrodex.sms.notice;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.database.SysDatabaseHelper;
import com.velrodex.sms.database.HcSysProvider;
import com.velrodex.sms.loader.CursorLoadListener;
import com.velrodex.sms.util.AppPrefs;

public class NoticeQuery extends BindableData implements LoaderManager.LoaderCallbacks<Cursor> {
    public static final int TYPE_TODAY_UNREAD =1;
    public static final int TYPE_UNREAD =2;
    public static final int TYPE_TODAY =3;
    public static final int TYPE_ALL =4;
    /**
     * These ids are the loaders that onUnbind destroys.
     */
    int[] loaderIds={TYPE_TODAY_UNREAD,TYPE_UNREAD,TYPE_ALL};

    private CursorLoadListener callback;
    private LoaderManager loaderManager;
    private Context context;
    /**
     * The bundle key that carries the factory's binding id into onCreateLoader.
     */
    private static final String BING_ID_KEY="bingid";
    /**
     * Appended as a LIMIT in the TYPE_TODAY sort clause.
     */
    private static final int MAX_ROWS=Integer.MAX_VALUE;
    private String address;
    private int readState;
    private int status;
    private Bundle args;

    public NoticeQuery(Context context, CursorLoadListener<NoticeQuery> callback) {
        this.context = context;
        this.callback = callback;
    }

    /**
     * TYPE_UNREAD reads the schedule-contact URI, and every other type reads the plain schedule
     * URI.
     */
    private Uri uriForType(int type){
        switch (type){
            case TYPE_TODAY_UNREAD:{
                return HcSysProvider.SCHEDULE_URI;
            }
            case TYPE_UNREAD:{
                return HcSysProvider.SCHEDULE_CONTACT_URI;
            }
            default:{
                return HcSysProvider.SCHEDULE_URI;
            }
        }

    }
    @Override
    protected void onUnbind() {
        callback = null;
        if (loaderManager != null) {
            for (int i=0;i<loaderIds.length;i++){
                loaderManager.destroyLoader(loaderIds[i]);
            }
            loaderManager=null;
        }
    }
    /**
     * Signals observers of the URI that the given type reads from, so that a loader watching it
     * can requery.
     */
    public void notifyTypeChanged(int type){
        Uri uri=uriForType(type);
        context.getContentResolver().notifyChange(uri,null);
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Once onUnbind has nulled the callback, late results are dropped.
        if (callback != null) {
            callback.onLoadFinished(this, cursor);
        }
    }

    @Override
    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
        if (callback != null) {
            callback.onLoadFinished(this, null);
        }
    }

    /**
     * Uses restartLoader, so calling again with the same type discards the existing loader and
     * runs a fresh query built from the current filter fields.
     */
    public NoticeQuery startLoading(LoaderManager loaderManager, LoaderFactory<NoticeQuery> factory, int type, boolean restart) {
        args = new Bundle();
        args.putString(BING_ID_KEY, factory.getBindingId());
        this.loaderManager=loaderManager;
        loaderManager.restartLoader(type, args, this);
        return this;
    }


    @Override
    public @NonNull Loader<Cursor> onCreateLoader(int type, @Nullable Bundle args) {
        // The args here are the bundle built in startLoading, which always holds the binding id.
        String bingId = args.getString(BING_ID_KEY);
        Uri uri=uriForType(type);
        String where=null;
        String orderBy=null;
        TaggedCursorLoader loader=null;
        switch (type){
            case TYPE_TODAY:{
                String countExpr ="date(datetime("+SysDatabaseHelper.Schedules.NEXT_RUN_TIME+"/1000 , 'unixepoch'))";
                where=countExpr+"= date('now')";
                where+=" and "+SysDatabaseHelper.Schedules.SOURCE+"=2 and "+SysDatabaseHelper.Schedules.STATUS+"="+ScheduleItem.STATE_RUNNING;
                // The row limit rides on the sort clause, producing "next_run_time asc limit
                // 2147483647".
                orderBy=SysDatabaseHelper.Schedules.NEXT_RUN_TIME+" asc limit "+MAX_ROWS;
                loader=new TaggedCursorLoader(bingId,context,uri,null,where,null,orderBy);

                break;
            }
            case TYPE_UNREAD:{
                // A readState of 1 selects source 1, and any other value selects source 0.
                if (readState==1){
                    where=SysDatabaseHelper.Schedules.TASK_TYPE+" in (1,2)"+" and "+SysDatabaseHelper.Schedules.SOURCE+"= 1";
                }else{
                    where=SysDatabaseHelper.Schedules.TASK_TYPE+" in (1,2)"+" and "+SysDatabaseHelper.Schedules.SOURCE+"= 0";
                }
                // Without this preference orderBy stays null, which leaves the provider's default
                // order.
                if (AppPrefs.colorNegativeSix(context)){
                    orderBy="status desc,next_run_time,_id asc";
                }

                loader=new TaggedCursorLoader(bingId,context,uri,null,where,null,orderBy);
                break;
            }

            case TYPE_ALL:{
                orderBy=SysDatabaseHelper.Schedules.NEXT_RUN_TIME+" asc";
                where=SysDatabaseHelper.Schedules.SOURCE+"=2 and "+SysDatabaseHelper.Schedules.STATUS+"="+ScheduleItem.STATE_RUNNING;
                // A status of 0 means no CID filter, and any other value must match CID exactly.
                if (status!=0){
                    where+=" and "+SysDatabaseHelper.Schedules.CID+"="+status;
                }
                loader=new TaggedCursorLoader(bingId,context,uri,null,where,null,orderBy);
                break;
            }
            case TYPE_TODAY_UNREAD:{
                if (readState==1){
                    where=SysDatabaseHelper.Schedules.TASK_TYPE+" in (1,2)"+" and "+SysDatabaseHelper.Schedules.SOURCE+"= 1";
                }else{
                    where=SysDatabaseHelper.Schedules.TASK_TYPE+" in (1,2)"+" and "+SysDatabaseHelper.Schedules.SOURCE+"= 0";
                }
                // sqlEscapeString wraps the address in quotes and doubles any inner quotes, so a'b
                // becomes 'a''b'.
                if (!TextUtils.isEmpty(address)){
                    where+=" and "+SysDatabaseHelper.Schedules.CONTACT_IDS+"="+DatabaseUtils.sqlEscapeString(address);
                }

                if (AppPrefs.colorNegativeSix(context)){
                    orderBy="status desc,next_run_time,_id asc";
                }
                loader=new TaggedCursorLoader(bingId,context,uri,null,where,null,orderBy);
                break;
            }
        }
        return loader;
    }

    /**
     * The setters only store values, which take effect at the next onCreateLoader, that is, the
     * next startLoading.
     */
    public NoticeQuery setStatus(int status) {
        this.status = status;
        return this;
    }

    public NoticeQuery setAddress(String address) {
        this.address = address;
        return this;
    }

    public NoticeQuery setReadState(int readState) {
        this.readState = readState;
        return this;
    }
}
