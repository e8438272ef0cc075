/*
 * Runs a one-shot migration on the RxJava io scheduler. It seeds a default download-directory
 * preference when none exists, then copies the old cache_db folders from the primary and external
 * SD cards into the backups path. The observer runs on the Android main thread and only logs each
 * callback, so the caller gets no result beyond the log.
 */
package com.velrodex.sms.privacy;

import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class OldDataMigrationUtil {

  private static final String TAG = "HcOldDataMigrationUtil";

  public static void migrateOldData() {
    Observable.create(new ObservableOnSubscribe<Object>() {
      @Override
      public void subscribe(@NonNull ObservableEmitter<Object> e) throws Exception {

        SharedPreferences pre = CommonUtils.getDefaultPreferences(MmsApp.getAppContext());
        // The default is written only when the key is absent, so an existing directory setting
        // survives repeated runs. commit() blocks, but this body runs on the io scheduler.
        if (!pre.contains("pref_save_directory_v21")) {
          String defaultDownPath = AppPrefs.getVelrodexDir() + "download";
          SharedPreferences.Editor editor = pre.edit();
          editor.putString("pref_save_directory_v21", defaultDownPath);
          editor.commit();
        }
        try {
          AppLog.logEverywhere(TAG, "doMigration start");
          // sdcard old
          String newDestination = StoragePaths.getBackupsPath() + "/cache_db/";
          AppLog.logEverywhere(TAG, "doMigration start cache");
          FileUtils.copyDirectory("/sdcard/velrodex/cache_db/", newDestination);
          AppLog.logEverywhere(TAG, "doMigration finish cache");
          // ext sdcard old
          if (!TextUtils.isEmpty(AppUtils.getExternalSdCardPath())) {
            AppLog.logEverywhere(TAG, "doMigration start external sdcard");
            FileUtils.copyDirectory(AppUtils.getExternalSdCardPath() + "/velrodex/cache_db/", StoragePaths.getBackupsPath() + "/cache_db/");
            AppLog.logEverywhere(TAG, "doMigration finish external sdcard");
          }
        } catch (Exception e1) {
          e1.printStackTrace();
          e.onError(e1);
        }
        e.onComplete();
      }
    }).subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe(new Observer<Object>() {
              @Override
              public void onSubscribe(@NonNull io.reactivex.disposables.Disposable d) {
                AppLog.logDefault(TAG,"doMigration oncreate");
              }

              @Override
              public void onNext(@NonNull Object o) {
                AppLog.logDefault(TAG,"doMigration onNext");
              }

              @Override
              public void onError(@NonNull Throwable e) {
                AppLog.logDefault(TAG,"doMigration onError :"+e.getMessage());
              }

              @Override
              public void onComplete() {
                AppLog.logDefault(TAG,"doMigration onComplete");
              }
            });
  }

}
