/*
 * Shows one greeting image. It reads the item's id, path, file name, author, update time and pixel
 * size from the launching intent, fills the toolbar title and the text fields, and downloads the
 * image on a background task through Glide. When the download ends, the image view is sized from
 * the stored width and height, and the send and download buttons are wired to the downloaded file.
 * Send copies the file into a results folder in the external cache and broadcasts its path.
 * Download copies it into the greets directory and asks the media scanner to index it.
 */
package com.velrodex.sms.greet;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.velrodex.sms.res.AppResources;
import com.velrodex.sms.catalog.ResourceUrls;
import com.velrodex.sms.cardborder.EcardUtil;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.imagefilter.ToolbarActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;

public class GreetDetailActivity extends ToolbarActivity {
    /**
     * Set to this activity in loadGreetDetail; the background task, Glide calls and toasts use it,
     * so loadGreetDetail must run before any of them.
     */
    private Context context;
    /**
     * Taken from the extras and used both in the image URL and as the name of each local copy.
     */
    String fileName;
    /**
     * Both come from the extras and serve only to keep the image's aspect ratio when sizing the
     * view.
     */
    int imageWidth;
    int imageHeight;
    private ImageView imageView ;

    private String imageUrl;

    /**
     * Requests read and write storage together if either one is missing, with request code 1.
     */
    private void requestStoragePermissions() {
        // 检查读写存储权限
        if ((ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) ||
                (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED)) {

            // 如果没有权限，则请求权限
            ActivityCompat.requestPermissions(
                    this,
                    new String[]{
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    },
                    1
            );
        }
    }
    private void setupClickListeners() {
        ((LinearLayout)findViewById(AppResources.IdRes.collect)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.out.println("collect");
            }
        });

    }
    /**
     * Expects the launching intent to carry extras holding id, path, userName, fileName,
     * lastUpdateTime, width and height.
     */
    private void loadGreetDetail() {

        context = GreetDetailActivity.this;

        Intent startingIntent = getIntent();
        Bundle extras = startingIntent.getExtras();

        int id;
        String path;
        String userName;
        String lastUpdateTime;
        double doubleUpdateTime;
        long longUpdateTime;

        id = extras.getInt("id");
        path=extras.getString("path");
        userName = extras.getString("userName");

            fileName = extras.getString("fileName");
            doubleUpdateTime =  extras.getDouble("lastUpdateTime");
            // The extra holds seconds as a double; multiplying by 1000 gives the milliseconds that
            // SimpleDateFormat expects, e.g. 1.5e9 becomes 1.5e12.
            longUpdateTime = (long)(1000*doubleUpdateTime);
            // Shows only the year, month and day, in the device's default time zone.
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
            String timeS = simpleDateFormat .format(longUpdateTime);
            lastUpdateTime = timeS;
            imageWidth = extras.getInt("width");
            imageHeight = extras.getInt("height");
        String toolTitle = context.getString(AppResources.StringRes.editviewtitle);
        setToolbarTitle(toolTitle);

        TextView username = (TextView) findViewById(AppResources.IdRes.username);
        TextView last_update_time = (TextView) findViewById(AppResources.IdRes.last_update_time);

        username.setText(userName) ;

        last_update_time.setText(lastUpdateTime);

        imageView =  findViewById(AppResources.IdRes.image);
        // For example, id 42, path "a/" and fileName "b.png" give DETAIL_URL + "42?fn=a/b.png".
        imageUrl = ResourceUrls.DETAIL_URL+id + "?fn=" +path+fileName;
        // The dialog stays up until onPostExecute hides it, whether or not the download worked.
        setProgressDialogVisible(true);
        new LoadImageTask().execute(imageUrl);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppResources.LayoutIds.greet_detail_view);
        setupToolbar(this);

        // Runs after setContentView and setupToolbar because it looks up views and sets the
        // toolbar title.
        loadGreetDetail();
        setupClickListeners();
        requestStoragePermissions();
    }
    /**
     * Fetches the image off the main thread and returns the cached file, or null on failure.
     */
    private class LoadImageTask extends AsyncTask<String, Void, File> {
        @Override
        protected File doInBackground(String... strings) {
            String url = strings[0]; // 获取传入的 URL
            File imageFile = null;

            // Glide's get() blocks until the download finishes, which is why this runs in
            // doInBackground; Integer.MIN_VALUE asks Glide for the original size.
            try {
                // 使用 Glide 加载并获取图片文件
                imageFile = com.bumptech.glide.Glide.with(context)
                        .load(url)
                        .downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE)
                        .get(); // 直接获取图片文件
            } catch (Exception ex ) {
                // Any failure is only printed, and the task then returns null.
                System.out.println("ex = "+ex);
            }

            return imageFile; // 返回下载的图片文件
        }

        @Override
        protected void onPostExecute(File imageFile) {
            setProgressDialogVisible(false);
            // The view's width is 80% of the value ImageUtils returns.
            int screenSize = (int) (ImageUtils.getOppositeScreenDimension(true) * 0.8);
            ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
            layoutParams.width = screenSize;
            // The multiplication comes before the division so integer math keeps precision: 800 *
            // 900 / 600 gives a height of 1200 for a 600x900 image.
            layoutParams.height = screenSize* imageHeight/imageWidth;
            imageView.setLayoutParams(layoutParams);

            // Glide rejects loads for a destroyed activity, so the method stops here if the user
            // has already left.
            if (isDestroyed()){
                return;
            }
            // A null file or a failed load shows the ecardload_pre drawable instead.
            com.bumptech.glide.Glide.with(context).load(imageFile).error(AppResources.DrawableIds.ecardload_pre).into(imageView);

            ((LinearLayout) findViewById(AppResources.IdRes.send )).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // These listeners are attached only after the download ends, so they capture
                    // its result; null means the download failed, and the click then does nothing.
                    if (imageFile == null) {
                        return;
                    }

                    // 获取文件的路径
                    String greetPath = StoragePaths.getExternalCacheDirPath() + "/.results/" + fileName;
                    // The copy goes to cache/.results/ under the same file name, and its path is
                    // broadcast as "resultData".
                    FileUtils.copyFile(imageFile.toString(), greetPath);
                    String action = "com.velrodex.greet.FINISH_GREET";
                    Intent resultIntent = new Intent(action);
                    resultIntent.putExtra("resultData", greetPath);
                    // The intent's target is set through ImageUtils before sending.
                    ImageUtils.setTargetPackage(resultIntent);
                    sendBroadcast(resultIntent);
                }
            });
            ((LinearLayout) findViewById(AppResources.IdRes.download )).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (imageFile == null) {
                        return;
                    }
                    // Creates the greets directory first so that the output stream below can
                    // create the file.
                    ImageUtils.makeDirectory(EcardUtil.getGreetsDir());
                    File mGreetFile = EcardUtil.getGreetsFile(fileName) ;
                    // An existing file with this name is not overwritten; the user only sees the
                    // "downloaded" toast.
                    if (mGreetFile.exists() ){
                        Toast.makeText(context,  AppResources.StringRes.downloaded,Toast.LENGTH_SHORT).show();

                    }else {
                        InputStream in = null;
                        FileOutputStream out = null;

                        try {
                            // 复制文件
                            in = new FileInputStream(imageFile);
                            out = new FileOutputStream(mGreetFile);

                            // Copies in 8 KB chunks until read returns -1 at end of stream.
                            byte[] buffer = new byte[8192];
                            int bytesRead;
                            while ((bytesRead = in.read(buffer, 0, buffer.length)) != -1) {
                                out.write(buffer, 0, bytesRead);
                            }
                            // The success toast appears only if the file now exists; write errors
                            // jump to the catch instead.
                            mGreetFile  = EcardUtil.getGreetsFile(fileName) ;
                            if (mGreetFile.exists() ){
                                Toast.makeText(context, AppResources.StringRes.download_success,Toast.LENGTH_SHORT).show();
                            }

                        } catch (IOException e) {
                            // Copy errors are only logged, and no toast tells the user.
                            e.printStackTrace();
                        } finally {
                            // This runs after a failed copy too, so the media scan request is
                            // still sent; an IOException from close skips it.
                            try {
                                if (in != null) {
                                    in.close();
                                }
                                if (out != null) {
                                    out.close();
                                }

                                // 通知媒体扫描器扫描新文件
                                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                        Uri.fromFile(new File(mGreetFile.getPath()))));
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }

                    }

                }
            });



        }
    }
}
