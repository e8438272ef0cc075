/*
 * Loads a list of image paths through Glide into local files on a background thread, showing a
 * non-cancelable progress dialog meanwhile. It then hands the files, a result code and the
 * requested position to the listener.
 */
package com.velrodex.sms.media2;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.res.R;

import java.io.File;
import java.util.ArrayList;

public class SlideshowLoadTask extends AsyncTask<Integer, Integer, Integer> {

  public interface SlideshowLoadListener {
    public void onLoaded(ArrayList<File> f, int type, int position);
  }

  private ProgressDialog2 progressDialog;
  private Context context;
  private ArrayList<String> filePathStrings;
  private ArrayList<File> files;
  private SlideshowLoadListener listener;
  public final static int RESULT_SUCCESS = 0;
  public final static int RESULT_ERROR = 1;
  /**
   * -1 means load every path; any other value stops loading after the item at that index.
   */
  private int position = -1;

  public SlideshowLoadTask(Context context, ArrayList<String> filePathStrings) {
    this(context, filePathStrings, -1);
  }

  /**
   * context must be an Activity, since onPreExecute casts it to one to own the progress dialog.
   */
  public SlideshowLoadTask(Context context, ArrayList<String> filePathStrings, int position) {
    this.context = context;
    this.filePathStrings = filePathStrings;
    files = new ArrayList<>();
    this.position = position;
  }

  @Override
  protected Integer doInBackground(Integer... params) {
    File f = null;
    try {
      // With position 2, items 0, 1 and 2 are loaded and the loop stops, so files holds three
      // entries.
      for(int i=0;i<filePathStrings.size();i++) {
        // get() blocks this worker thread until Glide has the file, and any failure ends the whole
        // loop.
        String path = filePathStrings.get(i);
        // Integer.MIN_VALUE requests the original size
        f = Glide.with(context).downloadOnly().load(Uri.parse(path)).submit(Integer.MIN_VALUE, Integer.MIN_VALUE).get();
        files.add(f);
        if(position != -1 && position == i) {
          break;
        }
      }
      AppLog.logDefault("galleryslideshow", "change slideshow file success");
      return RESULT_SUCCESS;
    } catch (Exception e) {
      // A failure keeps the files loaded so far in the list, and the listener still receives them
      // along with RESULT_ERROR.
      e.printStackTrace();

    }

    return RESULT_ERROR;
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    progressDialog = new ProgressDialog2(context);
    progressDialog.setOwnerActivity((Activity) context);
    progressDialog.setMessage(context.getString(R.string.progress_waiting_title));
    progressDialog.setCancelable(false);
    progressDialog.show();

  }

  @Override
  protected void onPostExecute(Integer integer) {
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
    if(integer == RESULT_ERROR) {
      Toast.makeText(context, R.string.gallery_slideshow_load_error, Toast.LENGTH_SHORT).show();

    }
    // The listener must be set before the task finishes. The result code reaches it as the type
    // argument.
    if (listener != null) {
      listener.onLoaded(files, integer, position);
    }
  }

  public void setListener(SlideshowLoadListener listener) {
    this.listener = listener;
  }
}
