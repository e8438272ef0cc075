/*
 * Moves app data left by the sibling package into this app's data directory on a background task,
 * then shows a percentage and a finish message before restarting the app. onCreate reads the
 * forceCopy extra and starts copyOldData. Its AsyncTask first sums the sizes of the chosen
 * top-level directories, then copies those directories plus any loose top-level files, publishing
 * progress once per directory. The copy-done flag is written after the copy step whether or not
 * anything was copied.
 */
package com.velrodex.sms.ui2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.Menu;
import android.widget.TextView;

import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;

/**
 * Copies data from the sibling package directory "com.velrodex.nextsms" into this app's data
 * directory, then restarts the app.
 */
public class DataTransferActivity extends SkinActivity {
    private TextView progressText,finishText;
    private Context activity;
    /**
     * Set from the intent extra; when true, the copy runs even if the old-copy flag is already
     * set.
     */
    private boolean forceCopy = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
       super.onCreate(savedInstanceState);
        activity = this;
        setContentView(ResourceIds.LayoutRes2.data_tranfer_layout);
        forceCopy = getIntent().getBooleanExtra("forceCopy",false);
        AppLog.logMessage("","forcecopy = "+forceCopy);
        progressText = (TextView) findViewById(ResourceIds.IdRes.tv_progress);
        finishText = (TextView) findViewById(ResourceIds.IdRes.tv_final_tranfering);
        progressText.setTextColor(getColorEx(ResourceIds.StringRes.col_font_set_tv_select));
        finishText.setTextColor(getColorEx(ResourceIds.StringRes.col_font_set_tv_select));
        finishText.setText(getString(ResourceIds.StringRes.data_tranfering));
        copyOldData();
        getWindow().setBackgroundDrawable(getCustomDrawable(ResourceIds.StringRes.dr_bg_tip));
    }

    private void copyOldData() {
        // The parent of filesDir is this app's own data directory, and each copied entry lands
        // directly under it with its original name.
        final String inFileName = getApplicationContext().getFilesDir().getParentFile().getAbsolutePath();

        // The parent of the data directory is the folder that holds the apps' data directories, so
        // this names the sibling package's directory next to this app's own.
        String everFilePath = getApplicationContext().getFilesDir().getParentFile().getParent()+ File.separatorChar+ "com.velrodex.nextsms";
        AppLog.logMessage("","everfilepath:"+everFilePath);
        final File oldDir = new File(everFilePath);
        AsyncTask<String,Long,String> asyncTask = new AsyncTask<String, Long, String>() {
            // Sum over the matched directories, used as the denominator of the progress
            // percentage.
            long totalBytes = 0;
            private boolean mainGuideShown;
            float copiedProgress = 0.0F;
            @Override
            protected String doInBackground(String... strings) {
                // Context.getDir prefixes the name with "app_" and creates the directory if
                // needed, so these are the on-disk names of this app's private dirs, which are
                // then matched by name in the old package.
                String schedulePartDirname = activity.getDir("sparts", MODE_PRIVATE).getName();
                String partDirname = activity.getDir("parts",MODE_PRIVATE).getName();
                AppLog.logMessage("","schedule part dirname:"+schedulePartDirname+" pboxPartDirName:"+partDirname);
                if(oldDir.isDirectory()){
                    AppLog.logMessage("","everfiles is derectory");
                    // Counts only when the copy is forced or when AppPrefs reports that the old
                    // copy has not happened yet; the same test guards the copy pass below.
                    if(forceCopy || !AppPrefs.isOldCopyEnabled(activity)){
                        File copyFiles[] = oldDir.listFiles();
                        for (int i = 0; copyFiles != null && i < copyFiles.length; i++) {
                            File file = copyFiles[i];
                            AppLog.logMessage("kk", "copy filename:" + file.getAbsolutePath());
                            if (file.isDirectory() && (file.getName().equals("shared_prefs") || file.getName().equals("files") || file.getName().equals("databases")
                                    || file.getName().equals("hc_ua") || file.getName().equals(schedulePartDirname)|| file.getName().equals(partDirname))) {
                                // Adds the length the file system reports for the directory entry
                                // itself, the same value publishProgress sends later, so the sums
                                // line up. With two matched directories of 4096 each, totalBytes
                                // is 8192 and progress shows 50.0% and then 100.0%.
                                totalBytes+=file.length();
                            }
                        }
                    }
                }
                // Read before copying and written back by saveOldCopyState together with the
                // copy-done flag.
                mainGuideShown = AppPrefs.isMainGuideShown(activity);
                if(oldDir.isDirectory()&& (forceCopy || !AppPrefs.isOldCopyEnabled(activity))){
                    File copyFiles[] = oldDir.listFiles();
                        for (int i = 0; copyFiles != null && i < copyFiles.length; i++) {
                            File file = copyFiles[i];
                            AppLog.logMessage("kk","copy filename:"+file.getAbsolutePath());
                            try {
                                // Directories outside the listed names are skipped, while
                                // non-directory entries fall to the else branch and are copied as
                                // single files.
                                if (file.isDirectory()) {
                                    //只复制以下文件夹
                                    if (file.getName().equals("shared_prefs")
                                            || file.getName().equals("files")
                                            || file.getName().equals("databases")
                                            || file.getName().equals("hc_ua")
                                            ||file.getName().equals(schedulePartDirname)
                                            ||file.getName().equals(partDirname)) {

                                        boolean isShared = false;
                                        if (file.getName().equals("shared_prefs")) {
                                            isShared = true;
                                        }

                                        // Other chosen directories are copied whole by
                                        // CommonUtils.copyFile; shared_prefs is copied file by
                                        // file so that one file can be renamed.
                                        if (!isShared) {
                                            CommonUtils.copyFile(file, new File(inFileName +File.separatorChar+ file.getName()));
                                        } else {
                                            File tempFiles[] = file.listFiles();
                                            for (int j = 0; j < tempFiles.length; j++) {
                                                File tempFile = tempFiles[j];
                                                String targetFileName = "";
                                                // The old package's default preferences file is
                                                // renamed to this package's name plus
                                                // _preferences.xml, so it becomes this app's default
                                                // preferences; other prefs files keep their names.
                                                if (tempFile.getName()
                                                        .equals("com.velrodex.nextsms_preferences.xml")) {
                                                    targetFileName = inFileName + File.separatorChar
                                                            + file.getName()
                                                            + File.separatorChar + getPackageName()
                                                            + "_preferences.xml";
                                                } else {
                                                    targetFileName = inFileName + File.separatorChar
                                                            + file.getName() + File.separatorChar
                                                            + tempFile.getName();
                                                }

                                                AppUtils.copyFile(tempFile.getAbsolutePath(), targetFileName);
                                            }
                                        }
                                        // Sent once per directory after all of its content is
                                        // copied, not once per file.
                                        publishProgress(file.length());
                                    }

                                } else {
                                    AppUtils.copyFile(copyFiles[i].getAbsolutePath(), inFileName + File.separatorChar + file.getName());
                                }

                            } catch (Exception e) {
                                // An error on one entry is printed and skipped, and the remaining
                                // entries are still copied; the progress for that directory is
                                // then never published.
                                e.printStackTrace();
                            }
                        }
                }
                // Sets pref_key_old_copy to true in the data transfer prefs; commit writes
                // synchronously, which runs here on the worker thread.
                saveOldCopyState();
                return null;
            }

            private void saveOldCopyState() {
                AppPrefs.getDataTransferPrefs(activity).edit().putBoolean("main_guide_10650",mainGuideShown).putBoolean("pref_key_old_copy",true).commit();
            }

            @SuppressLint("NewApi")
            @Override
            protected void onPostExecute(String s) {
                finishText.setText(getString(ResourceIds.StringRes.data_tranfer_finish));
                // onPostExecute runs on the main thread, so this Handler posts there, and the
                // restart follows three seconds after the finish text appears.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AppUtils.restartApp(activity);
                    }
                },3000);
            }

            @Override
            protected void onProgressUpdate(Long... values) {
                // Accumulates the published directory lengths; float division keeps the fraction
                // before it is scaled to a percentage.
                copiedProgress += values[0];
                progressText.setText((copiedProgress/totalBytes)*100+"%");
                super.onProgressUpdate(values);
            }
        };
        asyncTask.execute();
    }
    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode){
            // Consumes the back key so the activity cannot be closed while the copy and restart
            // are pending; other keys go to the superclass.
            case KeyEvent.KEYCODE_BACK:
                return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
