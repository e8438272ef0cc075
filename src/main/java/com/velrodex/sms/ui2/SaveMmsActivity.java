/*
 * Lists the image, video and audio parts of one MMS message, or of every MMS message in a thread,
 * and copies the checked ones into the save directory. Parts come from the system MMS store, or
 * from the privacy provider when the uri-type extra says so. onCreate shows a wait dialog and
 * starts run() on a worker thread, which fills partList. It then signals the handler, which
 * dismisses the dialog and builds the adapter on the main thread. The adapter's checkboxes write
 * each row's checked flag back into the shared part maps, and the save menu item copies the parts
 * whose flag is set, shows a toast and finishes.
 */
package com.velrodex.sms.ui2;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Telephony;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import com.velrodex.mms.pdu.PduPart;
import com.velrodex.sms.base.ToolbarActivity.ModeType;
import com.velrodex.sms.base.ToolbarListActivity;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.database.PrivacyMmsProvider;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.privacy.BitmapLoader;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class SaveMmsActivity extends ToolbarListActivity implements Runnable {

	/**
	 * Written by run() on the worker thread and read by showResult() on the main thread after the
	 * handler message. It stays null when the id type matches neither mode or the load fails.
	 */
	private List<HashMap> partList;

	/**
	 * A value of "privacy", in any case, switches every query to the privacy provider; the id-type
	 * extra must be "message" or "thread" to load anything.
	 */
	public static final String EXTRA_URI_TYPE = "savemms_uri_type";
	public static final String EXTRA_ID_TYPE = "savemms_id_type";

	public static final String EXTRA_MESSAGE_ID = "savemms_message_id";
	public static final String EXTRA_THREAD_ID = "savemms_thread_id";

	private static final String TAG = "SaveMmsActivity";
	private static final boolean DEBUG_ENABLED = false;
	private static final boolean VERBOSE_ENABLED = false;
	private ListView listView;
	private ContentResolver resolver;
	private String uriType;
	private MmsPartAdapter adapter;
	private TextView infoView;
	private String idType;
	private RadioButton allRadio;
	private RadioButton inboxRadio;
	private RadioButton outboxRadio;
	private RadioButton sentRadio;

	private long messageId = 0;
	private long threadId = 0;
	/**
	 * 0 means all boxes, 1 inbox, 2 outbox, 3 sent; only the box radios change it.
	 */
	private int boxType = 0;
	private ProgressDialog2 waitDialog;

	/**
	 * Created during construction on the main thread, so handleMessage runs there and may touch
	 * views; run() sends its one message when loading ends.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			waitDialog.dismiss();
			showResult();

		}
	};

	/**
	 * Reloads the list in the background with the current boxType and replaces waitDialog, which
	 * the handler dismisses afterwards.
	 */
	private void startLoading() {
		waitDialog = AppUtils.showAlertDialog(this, this.getString(R.string.group_select_wait_title), this
				.getString(R.string.group_select_wait_content));
		new Thread(this).start();
	}

	/**
	 * Walks the adapter's full part list, not just the visible rows; the child count is only
	 * logged. Returns true when no adapter or list exists, or when nothing is checked. A failed
	 * part sets the result to false but does not stop the remaining copies.
	 */
	private boolean copyCheckedParts() {
		boolean allCopySuccess = true;
		AppLog.logMessage("", "copy count:" + Integer.toString(listView.getChildCount()));
		if (adapter == null || adapter.parts == null) {
			return allCopySuccess;
		}

		for (int i = 0; i < adapter.parts.size(); i++) {
			HashMap item = adapter.parts.get(i);
			// Every map gets this key as true at load time, and the row checkbox listener keeps it
			// updated.
			boolean checked = (Boolean) item.get("object_checked");
			AppLog.logMessage("", Integer.toString(i) + " " + Boolean.toString(checked));

			if (checked) {
				Uri partUri = (Uri) item.get("object_uri");
				String fileName = (String) item.get("file_name");
				String fileType = (String) item.get("file_type");

				boolean ok = copyPart(partUri, fileName, fileType);
				if (!ok) {
					allCopySuccess = false;
				}
			}
		}
		return allCopySuccess;

	}

	/**
	 * Bytes are copied only when the resolver hands back a FileInputStream; for any other stream
	 * nothing is written and the method returns true. A missing source raises
	 * FileNotFoundException, which the IOException handler turns into false.
	 */
	private boolean copyPart(Uri partUri, String fileName, String fileType) {
		InputStream input = null;
		FileOutputStream fout = null;
		try {
			input = resolver.openInputStream(partUri);
			if (input instanceof FileInputStream) {
				FileInputStream fin = (FileInputStream) input;

				String directory = AppPrefs.getSaveDirectory(this);

				// Keep only the last path segment so the part name cannot leave the save directory
				fileName = new File(fileName).getName();

				// Split the extension off the file name, or derive it from the MIME type
				int index;
				String extension;
				// The name is split at its first dot, so "photo.large.jpg" gives name "photo" and
				// extension "large.jpg". A name with no dot takes its extension from the MIME type
				// through MimeTypeMap.
				if ((index = fileName.indexOf(".")) == -1) {
					extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(fileType);

				} else {
					extension = fileName.substring(index + 1, fileName.length());
					fileName = fileName.substring(0, index);
				}
				// The directory string is joined to the name with no separator added, so the
				// directory value decides where the file lands.
				File subFile = uniqueFile(directory + fileName, extension);
				File parentFile = subFile.getParentFile();
				// Missing parent directories are created before the output stream opens; if that
				// fails, nothing is written.
				if (!parentFile.exists() && !parentFile.mkdirs()) {
					AppLog.logEverywhere(TAG,
							"[MMS] copyPart: mkdirs for " + parentFile.getPath() + " failed!");
					return false;
				}
				fout = new FileOutputStream(subFile);

				byte[] buffer = new byte[8000];
				int size = 0;
				// Copies in 8000-byte chunks until read() signals end of stream with -1.
				while ((size = fin.read(buffer)) != -1) {
					fout.write(buffer, 0, size);
				}

				Uri uri = Uri.fromFile(subFile);

				// Asks the media scanner to index the new file so other apps can see it.
				sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));

			}
		} catch (IOException e) {
			AppLog.logInfoError(TAG, "IOException caught while opening or reading stream", e);
			return false;

		} finally {
			// A return inside finally overrides the method's result. A close failure therefore
			// reports false even when every byte was written.
			if (null != input) {
				try {
					input.close();
				} catch (IOException e) {
					AppLog.logInfoError(TAG, "IOException caught while closing stream", e);
					return false;
				}
			}
			if (null != fout) {
				try {
					fout.close();
				} catch (IOException e) {
					AppLog.logInfoError(TAG, "IOException caught while closing stream", e);
					return false;
				}
			}

		}
		return true;
	}

	/**
	 * Reads the source size from ImageMetadata and doubles the sample size until both scaled sides
	 * fit reqSize. For example, 1600x1200 with reqSize 400 tries 1, 2 and then 4, ending at
	 * 400x300. An unreadable stream or an out-of-memory decode returns null.
	 */
	public static Bitmap decodeSampledBitmap(Context context, int reqSize, Uri uri) {

		ImageMetadata resizer = new ImageMetadata(context, uri);
		int width = resizer.getWidth();
		int height = resizer.getHeight();
		int sampleSize = 1;

		while (width / sampleSize > reqSize || height / sampleSize > reqSize) {
			sampleSize *= 2;
		}
		AppLog.logInfo(TAG, "outWidth=" + (width / sampleSize) + " outHeight=" + (height / sampleSize));
		BitmapFactory.Options options = new BitmapFactory.Options();

		options.inSampleSize = sampleSize;
		InputStream input = null;
		try {
			input = context.getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(input, null, options);
		} catch (FileNotFoundException e) {
			AppLog.logInfoError(TAG, e.getMessage(), e);
			return null;
		} catch (OutOfMemoryError e) {
			AppLog.logInfoError(TAG, e.getMessage(), e);
			return null;
		} finally {
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					AppLog.logInfoError(TAG, e.getMessage(), e);
				}
			}
		}
	}

	/**
	 * Opens the video with MediaMetadataRetriever and leaves frame extraction to
	 * AppUtils.getVideoFrame. Any exception gives null, and the retriever is released on every
	 * path with close errors ignored.
	 */
	public static Bitmap getVideoFrame(Context context, int width, Uri uri) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();

		try {
			retriever.setDataSource(context, uri);

			return AppUtils.getVideoFrame(retriever);
		} catch (Exception ex) {
			AppLog.logInfoError(TAG, "Unexpected IOException.", ex);
			return null;
		} finally {
			try {
				retriever.release();
			} catch (IOException ex) {
			}
		}
	}

	/**
	 * An id of 0 means no message and yields null, as does a PDU that fails to load. Non-media
	 * parts are dropped, and object_index counts only kept parts, so it equals the part's position
	 * in the returned list. For example, parts [text, image, audio] give the image index 0 and the
	 * audio index 1.
	 */
	private List<HashMap> loadMessageParts(long messageId) {
		PduBody slideshow;
		if (messageId == 0) {
			return null;
		}

		try {
			if (!isPrivacyBox()) {
				slideshow = Slideshow
						.loadPduBody(this, ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, messageId));
			} else
				slideshow = Slideshow.loadPduBody(this,
						ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, messageId));

		} catch (MmsException e) {
			AppLog.logInfoError(TAG, e.getMessage(), e);
			return null;
		}

		int count = 0;
		int slideCount = slideshow.getPartCount();

		List<HashMap> parts = new ArrayList(slideCount);
		for (int slideNumber = 0; slideNumber < slideCount; slideNumber++) {
			PduPart part = slideshow.getPart(slideNumber);

			// The content type bytes become a String with the platform default charset before the
			// media-type checks.
			String contentType = new String(part.getContentType());
			if (!MediaTypeUtil.isImageType(contentType) && !MediaTypeUtil.isVideoType(contentType)
					&& !MediaTypeUtil.isAudioType(contentType)) {
				continue;
			}

			// Use the first name field the part has as its file name
			HashMap map = new HashMap();
			Uri uri = part.getDataUri();
			AppLog.logMessage("", contentType + ":" + uri);
			byte[] fileNameArray = part.getContentLocation();
			if (fileNameArray == null)
				fileNameArray = part.getName();
			;
			if (fileNameArray == null)
				fileNameArray = part.getFilename();
			;
			String fileName = fileNameArray == null ? "acme_default_filename"
					: new String(fileNameArray);
			map.put("file_name", fileName);
			map.put("file_type", contentType);
			map.put("object_uri", uri);
			map.put("object_index", count++);
			map.put("object_checked", true);
			parts.add(map);

		}
		return parts;
	}

	/**
	 * A thread id of 0 returns null and drops the empty list made above. A null cursor returns
	 * that empty list.
	 */
	private List<HashMap> loadThreadParts(long threadId, int boxType) {
		List<HashMap> parts = new ArrayList();
		if (threadId == 0) {
			return null;
		}
		Cursor cursor = null;
		String queryString;
		int slideCount;
		Uri queryUri = Uri.parse("content://mms");
		if (!isPrivacyBox()) {
			queryString = "thread_id=" + Long.toString(threadId);

			if (boxType == 1) {
				queryUri = Uri.withAppendedPath(queryUri, "inbox");
			} else if (boxType == 2) {
				queryUri = Uri.withAppendedPath(queryUri, "outbox");
			} else if (boxType == 3) {
				queryUri = Uri.withAppendedPath(queryUri, "sent");
			}
		} else {
			queryString = "conversationid=" + Long.toString(threadId);
			if (boxType == 1) {
				queryUri = PrivacyMmsProvider.INBOX_URI;
			} else if (boxType == 2) {
				queryUri = PrivacyMmsProvider.OUTBOX_URI;
			} else if (boxType == 3) {
				queryUri = PrivacyMmsProvider.SENT_URI;
			} else {
				queryUri = PrivacyMmsProvider.CONTENT_URI;
			}
		}
		try {
			cursor = this.getContentResolver().query(queryUri, new String[] { "_id" }, queryString,
					null, null);
			if (cursor == null)
				return parts;
			// count is shared across all messages in the thread, so object_index stays unique and
			// equal to list position. The adapter uses it both as the checkbox tag and as a list
			// index.
			int count = 0;
			while (cursor.moveToNext()) {
				long msgId = cursor.getLong(0);
				AppLog.logMessage("", "msgid:" + Long.toString(msgId));
				PduBody slideshow;
				try {
					if (!isPrivacyBox()) {
						slideshow = Slideshow.loadPduBody(this,
								ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, msgId));
					} else
						slideshow = Slideshow.loadPduBody(this,
								ContentUris.withAppendedId(PrivacyMmsProvider.CONTENT_URI, msgId));

				} catch (MmsException e) {
					// A message whose PDU cannot be loaded is skipped silently and the rest of the
					// thread still loads.
					continue;
				}

				slideCount = slideshow.getPartCount();

				for (int slideNumber = 0; slideNumber < slideCount; slideNumber++) {
					PduPart part = slideshow.getPart(slideNumber);

					String contentType = new String(part.getContentType());
					if (!MediaTypeUtil.isImageType(contentType) && !MediaTypeUtil.isVideoType(contentType)
							&& !MediaTypeUtil.isAudioType(contentType)) {
						continue;
					}

					// Use the first name field the part has as its file name
					HashMap map = new HashMap();
					Uri uri = part.getDataUri();
					AppLog.logMessage("", contentType + ":" + uri);
					byte[] fileNameArray = part.getContentLocation();
					if (fileNameArray == null)
						fileNameArray = part.getName();
					;
					if (fileNameArray == null)
						fileNameArray = part.getFilename();
					;
					String fileName = fileNameArray == null ? "acme_default_filename"
							: new String(fileNameArray);
					map.put("file_name", fileName);
					map.put("file_type", contentType);
					map.put("object_uri", uri);
					map.put("object_index", count++);
					map.put("object_checked", true);
					parts.add(map);

				}

			}
		} finally {
			if (cursor != null)
				cursor.close();
		}

		return parts;
	}

	/**
	 * Returns the first name that does not exist yet. For "/dir/photo" and "jpg" it tries
	 * photo.jpg, then photo_2.jpg, photo_3.jpg and so on.
	 */
	private File uniqueFile(final String filename, final String extension) {
		int seq = 2;
		String filenameSeq = filename;
		File file = new File(filenameSeq + "." + extension);
		while (file.exists()) {
			file = new File(filenameSeq + "_" + seq + "." + extension);
			seq++;
		}

		return file;
	}

	/**
	 * Only "privacy", in any case, selects the privacy provider; null or empty falls back to the
	 * system store.
	 */
	private boolean isPrivacyBox() {
		if (TextUtils.isEmpty(uriType))
			return false;

		if ("privacy".equalsIgnoreCase(uriType))
			return true;

		return false;
	}

	/**
	 * True as soon as one part map has its checked flag set; false with no adapter or no list.
	 */
	private boolean hasCheckedParts() {
		if (adapter == null || adapter.parts == null)
			return false;

		for (int i = 0; i < adapter.parts.size(); i++) {
			HashMap item = adapter.parts.get(i);
			boolean checked = (Boolean) item.get("object_checked");
			if (checked)
				return true;
		}
		return false;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before the worker starts, because showResult() needs infoView and
		// the list view when the handler fires.
		setContentView(R.layout2.savemms_list_screen);
		initSuper();

		infoView = (TextView) findViewById(R.id.InfoTV);
		infoView.setBackgroundColor(ContextCompat.getColor(this, R.color.savemms_title_bg));
		infoView.setTextColor(getColor("blue1_bg"));

		listView = getListView();
		listView.setFadingEdgeLength(0);
		AppUtils.setListOverscrollFooter(listView, null);

		updateTitle(getString(R.string.menu_savemms));

		resolver = getContentResolver();
		uriType = getIntent().getStringExtra(EXTRA_URI_TYPE);
		idType = getIntent().getStringExtra(EXTRA_ID_TYPE);
		// Both ids default to 0 when absent, which makes the matching loader return null.
		messageId = getIntent().getLongExtra(EXTRA_MESSAGE_ID, 0);
		threadId = getIntent().getLongExtra(EXTRA_THREAD_ID, 0);
		AppLog.logMessage("",
				"idtype:" + idType + " msgid:" + Long.toString(messageId) + " threadid:"
						+ Long.toString(threadId));

		// The dialog is shown before the thread starts, so the handler always has a dialog to
		// dismiss.
		waitDialog = AppUtils.showAlertDialog(this, this.getString(R.string.savemms_wait_title),
				this.getString(R.string.savemms_wait_content));
		new Thread(this).start();

	}

	/**
	 * The copy runs synchronously on the main thread; the toast reports success only if every
	 * checked part was copied.
	 */
	private void saveSelected() {
		AppLog.logMessage("save", "selected");

		boolean alldone = copyCheckedParts();

		Toast.makeText(this, alldone ? R.string.copy_to_sdcard_success : R.string.copy_to_sdcard_fail,
				Toast.LENGTH_SHORT).show();

	}

	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logMessage("", "savemms on pause");

	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logMessage("", "savemms on resume");

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	/**
	 * Cached thumbnails that are still reachable are recycled, then the cache and part list are
	 * emptied, and a collection is requested.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		if (adapter != null && adapter.parts != null) {

			adapter.parts.clear();
			if (adapter.bitmapCache != null) {
				WeakReference<Bitmap> cache;
				for (int i = 0; i < adapter.bitmapCache.size(); i++) {

					cache = adapter.bitmapCache.valueAt(i);
					if (cache != null && cache.get() != null && !cache.get().isRecycled()) {
						AppLog.logMessage("", "start recycle");
						cache.get().recycle();

					}

				}
				adapter.bitmapCache.clear();
			}
		}
		System.gc();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {

	}

	@Override
	public boolean onOptionsItemSelected(int itemId) {
		// menu1 is the upload item set up in addNormalBarItem; saving is followed by finish(), and
		// false is returned either way.
		if (itemId == R.id.menu1) {
			saveSelected();
			finish();
			return false;
		}
		return false;

	}

	/**
	 * Each load builds a fresh adapter, so its thumbnail cache starts empty. The adapter shares
	 * partList, so checkbox changes land in the same maps the copy reads.
	 */
	private void updateAdapter() {
		adapter = new MmsPartAdapter(this, R.layout2.savemms_list_item, partList);
		setListAdapter(adapter);
	}

	/**
	 * Renders one row per part map with a thumbnail, a media icon, the file name and a selection
	 * checkbox.
	 */
	private static class MmsPartAdapter extends BaseAdapter {
		private final Context context;
		private final LayoutInflater inflater;

		private final int itemLayout;

		private List<HashMap> parts;

		/**
		 * Keyed by object_index, with weak references so the collector can reclaim thumbnails;
		 * getView reloads any that were cleared.
		 */
		private SparseArray<WeakReference<Bitmap>> bitmapCache = null;

		private Bitmap videoBitmap;

		/**
		 * The tag is the row's object_index, which equals its list position, so parts.get(tag)
		 * finds the right map.
		 */
		private CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
				int tag = (Integer) checkbox.getTag();
				HashMap item = parts.get(tag);
				item.put("object_checked", checked);
			}
		};

		public MmsPartAdapter(Context context, int layout, List<HashMap> parts) {
			this.context = context;
			this.itemLayout = layout;
			this.inflater = LayoutInflater.from(context);
			this.parts = parts;
			bitmapCache = new SparseArray<WeakReference<Bitmap>>();
		}

		public int getCount() {
			return parts == null ? 0 : parts.size();
		}

		public Object getItem(final int position) {
			return parts == null ? null : parts.get(position);
		}

		public long getItemId(final int position) {
			return 0;
		}

		/**
		 * Rows are recycled through convertView, so every view field is set again for the current
		 * item.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			HashMap item = parts.get(position);
			String fileName = (String) item.get("file_name");
			String fileType = (String) item.get("file_type");

			Uri partUri = (Uri) item.get("object_uri");
			int pos = (Integer) item.get("object_index");
			AppLog.logMessage("", fileType);

			if (convertView == null) {
				convertView = inflater.inflate(itemLayout, null);
			}

			AppLog.logMessage("", "pos  null" + Integer.toString(pos));

			ImageView fileIcon = (ImageView) convertView.findViewById(R.id.play_button);
			ImageView fileImage = (ImageView) convertView.findViewById(R.id.image_view);
			CheckBox partSelectCK = (CheckBox) convertView.findViewById(R.id.part_select_ck);
			// The tag is updated before setChecked. The listener still attached from an earlier
			// row then writes this row's own value into this row's map.
			partSelectCK.setTag(pos);
			boolean checked = (Boolean) item.get("object_checked");

			partSelectCK.setChecked(checked);
			partSelectCK.setOnCheckedChangeListener(checkListener);

			((TextView) convertView.findViewById(R.id.file_name)).setText(fileName);

			if (MediaTypeUtil.isImageType(fileType)) {

				AppLog.logMessage("", "deal image type");
				WeakReference<Bitmap> cachedRef = bitmapCache.get(pos);
				Bitmap actualImage = null;
				if (cachedRef != null) {

					actualImage = cachedRef.get();
				}
				if (null == actualImage) {
					// Image thumbnails load at size 160; the last argument evaluates to 19200.
					actualImage = BitmapLoader.loadBitmap(context, partUri, 160, 480 * 160 / 4);
					bitmapCache.put(pos, new WeakReference<Bitmap>(actualImage));

				} else {
					AppLog.logMessage("", "use cache");

				}

				fileImage.setImageBitmap(actualImage);
				fileIcon.setVisibility(View.GONE);
			} else if (MediaTypeUtil.isVideoType(fileType)) {
				AppLog.logMessage("", "deal video");
				// videoBitmap is a single shared field, reset here so an earlier row's frame is
				// not reused.
				videoBitmap = null;
				WeakReference<Bitmap> cachedRef = bitmapCache.get(pos);
				if (cachedRef != null) {

					videoBitmap = cachedRef.get();
				}
				if (null == videoBitmap) {
					// A cleared or missing cache entry triggers a new frame grab; a null result is
					// cached too and retried on the next bind.
					videoBitmap = getVideoFrame(context, 142, partUri);
					bitmapCache.put(pos, new WeakReference<Bitmap>(videoBitmap));
				} else {
					AppLog.logMessage("", "video use cache");

				}
				fileImage.setImageBitmap(videoBitmap);
				fileIcon.setImageResource(R.drawable2.ic_media_play);

			} else if (MediaTypeUtil.isAudioType(fileType)) {
				// Audio has no preview, so both image views show the music resource.
				fileIcon.setImageResource(R.drawable2.ic_mms_music);
				fileImage.setImageResource(R.drawable2.ic_mms_music);
			}

			return convertView;
		}

	}

	/**
	 * Runs on the worker thread; an unknown id type leaves partList as it was. The handler message
	 * is always sent, so the dialog is always dismissed.
	 */
	@Override
	public void run() {
		if ("message".equalsIgnoreCase(idType)) {
			partList = loadMessageParts(messageId);
		} else if ("thread".equalsIgnoreCase(idType)) {
			partList = loadThreadParts(threadId, boxType);
		}

		handler.sendEmptyMessage(0);

	}

	/**
	 * The radios exclude each other by hand. Checking one unchecks the rest, sets boxType and
	 * starts a reload, while the unchecked radios' listeners do nothing.
	 */
	private void initBoxRadios() {
		allRadio = (RadioButton) findViewById(R.id.AllRBtn);
		// All is checked before its listener is attached, so setup does not start a load.
		allRadio.setChecked(true);
		inboxRadio = (RadioButton) findViewById(R.id.InboxRBtn);
		outboxRadio = (RadioButton) findViewById(R.id.OutboxRBtn);
		sentRadio = (RadioButton) findViewById(R.id.SentboxRBtn);

		allRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
				AppLog.logMessage("", "all:" + Boolean.toString(checked));

				if (checked) {
					inboxRadio.setChecked(false);
					outboxRadio.setChecked(false);
					sentRadio.setChecked(false);
					boxType = 0;
					startLoading();
				}
			}
		});
		allRadio.setVisibility(View.VISIBLE);

		inboxRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
				AppLog.logMessage("", "inbox:" + Boolean.toString(checked));

				if (checked) {
					allRadio.setChecked(false);
					outboxRadio.setChecked(false);
					sentRadio.setChecked(false);
					boxType = 1;
					startLoading();
				}

			}
		});
		inboxRadio.setChecked(false);
		inboxRadio.setVisibility(View.VISIBLE);

		outboxRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
				AppLog.logMessage("", "outbox:" + Boolean.toString(checked));
				if (checked) {
					allRadio.setChecked(false);
					inboxRadio.setChecked(false);
					sentRadio.setChecked(false);
					boxType = 2;
					startLoading();
				}

			}
		});
		outboxRadio.setChecked(false);
		outboxRadio.setVisibility(View.VISIBLE);

		sentRadio.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton checkbox, boolean checked) {
				AppLog.logMessage("", "sent:" + Boolean.toString(checked));
				if (checked) {
					allRadio.setChecked(false);
					inboxRadio.setChecked(false);
					outboxRadio.setChecked(false);
					boxType = 3;
					startLoading();
				}
			}
		});
		sentRadio.setChecked(false);
		sentRadio.setVisibility(View.VISIBLE);
	}

	/**
	 * In message mode an empty or null result leaves the info text unchanged; thread mode shows
	 * the not-found hint. The "%s" marker is replaced with the part count, so 3 parts fill it with
	 * "3".
	 */
	private void showResult() {
		if ("message".equalsIgnoreCase(idType)) {
			if (partList != null && partList.size() > 0) {
				infoView.setText(getString(R.string.savemms_found_hint).replace("%s",
						Integer.toString(partList.size())));
			}
		} else if ("thread".equalsIgnoreCase(idType)) {
			if (partList == null || partList.size() <= 0) {
				infoView.setText(R.string.savemms_nofound_hint);
			} else {
				infoView.setText(getString(R.string.savemms_found_hint).replace("%s",
						Integer.toString(partList.size())));

			}

		}
		// Runs even when partList is null; the adapter then reports zero rows.
		updateAdapter();

	}

	@Override
	public ModeType getMultiModeType() {

		return ModeType.ToolBar;
	}

	@Override
	public void modeChangeAfter() {

	}

	@Override
	public Menu addEditBarItem(Menu menu) {
		return null;
	}

	@Override
	public Menu addNormalBarItem(Menu menu) {
		// Inflates the shared menu, gives menu1 the upload icon that triggers saving, and hides
		// menu2.
		MenuInflater inflater = getMenuInflater();

		inflater.inflate(R.menu.common_menu, menu);
		menu.findItem(R.id.menu1).setIcon(ContextCompat.getDrawable(this, R.drawable2.ic_upload));
		menu.findItem(R.id.menu2).setVisible(false);

		return menu;
	}

}
