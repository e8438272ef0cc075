package com.velrodex.sms.ui;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;
import com.velrodex.sms.database2.MessageDatabaseHelper2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.loader.TaggedCursorLoader;
import com.velrodex.sms.ui.base.AppLog;

/**
 * Loads the blacklist {@link Cursor} for a bound list.
 */
public class BlackListLoader extends BindableData implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Log tag; it differs from the class name.
   */
  private static final String TAG = "BlackListData";
  private static final String BINDING_ID_KEY = "bindingId";
  public static final int LOADER_ID = 1;

  private Bundle args;
  private BlackListCallback listener;
  private LoaderManager loaderManager;
  private final Context context;

  public BlackListLoader(Context context,BlackListCallback listener){
    this.listener=listener;
    this.context = context;
  }
  /**
   * Drops the reference to the listener and destroys the loader.
   */
  @Override
  protected void onUnbind() {
    listener = null;
    if (loaderManager != null) {
      // Destroys loader id 1, the id bindList uses, so no callback arrives after unbinding.
      loaderManager.destroyLoader(1);
      loaderManager = null;
    }
  }

  /**
   * Perform the binding of a list.
   *
   * @param loaderManager
   * @param bindingId
   */
  public void bindList(LoaderManager loaderManager, final LoaderFactory<BlackListLoader> bindingId) {
    bindListToLoader(loaderManager, bindingId, 1);
  }

  /**
   * Perform the binding of a list to a loader.
   *
   * @param loaderManager
   * @param bindingId
   * @param loaderId
   */
  public void bindListToLoader(LoaderManager loaderManager,
          final LoaderFactory<BlackListLoader> bindingId, int loaderId) {

    // The binding id goes into the loader args, so the loader carries it as its tag and results
    // from a stale binding can be recognised and dropped.
    this.args = new Bundle();
    this.args.putString(BINDING_ID_KEY, bindingId.getBindingId());
    this.loaderManager = loaderManager;
    loaderManager.initLoader(loaderId, args, this);
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // Logs "null" instead of a count when no cursor was delivered.
    AppLog.logMessage("", "blacklist loadfinish,count:" + (data == null ? "null" : data.getCount()));
    TaggedCursorLoader tagged = (TaggedCursorLoader) loader;
    if (isBound(tagged.getTag())) {
      switch (loader.getId()) {
        case 1:

          if (listener != null) {
            listener.onCursorLoaded(BlackListLoader.this, data);
          }
          break;
      }
    }
    else {
      AppLog.logInfoDirect(TAG,"Loader finished after unbinding list");
    }
  }

  @Override
  public Loader<Cursor> onCreateLoader(int loaderId, Bundle args) {
    AppLog.logMessage("", "blacklist oncreateloader");
    String key = args.getString(BINDING_ID_KEY);
    // Newest blacklist entries come first, ordered by ID descending.
    String order = MessageDatabaseHelper2.BlacklistColumns.ID + " desc";
    // An unbound list, or any loader id other than 1, yields a null loader.
    if (isBound(key)) {
      switch (loaderId) {
        case 1:

          return new TaggedCursorLoader(key, this.context, MessageProvider.BLACKLIST_URI, null,
                  null, null, order) {

            @Override
            public Cursor loadInBackground() {
              // onCursorFetched runs on the loader's background thread, before onLoadFinished
              // delivers the same cursor on the main thread.
              Cursor data = super.loadInBackground();

              if (BlackListLoader.this.listener != null) {
                BlackListLoader.this.listener.onCursorFetched(data);
              }
              return data;
            }

          };
      }
    }else{
      AppLog.logInfoDirect(TAG,"Creating loader after unbinding list");
    }

    return null;
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {
    AppLog.logMessage("", "blacklist loadreset");
    TaggedCursorLoader tagged = (TaggedCursorLoader) loader;
    if (isBound(tagged.getTag())) {
      switch (loader.getId()) {
        case 1:
          if (listener != null) {
            // Passes null on reset so the listener stops using the old cursor.
            listener.onCursorLoaded(BlackListLoader.this, null);
          }
          break;
      }
    }
    else {
      AppLog.logInfoDirect(TAG,"Loader reset after unbinding list");
    }
  }

  /**
   * Callback for when the blacklist has been fetched in the background and when it has been loaded.
   */
  public interface  BlackListCallback {
    /**
     * Notify when the data has been fetched from the database.
     *
     * @param cursor fetch result
     */
    void onCursorFetched(Cursor cursor);

    /**
     * Notify when loading has finished or the loader was reset.
     *
     * @param loader the {@link BlackListLoader} that triggered this event
     * @param cursor the loaded {@link Cursor}, or null on reset
     */
    void onCursorLoaded(BlackListLoader loader, Cursor cursor);
  }
}
