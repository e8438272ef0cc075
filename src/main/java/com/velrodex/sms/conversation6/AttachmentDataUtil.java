/*
 * Turns shared intents, stored MMS parts and picked files into AttachmentData records, then sends
 * each one down a handling path. vCard text can be saved to a file, images can be resized, videos
 * can be transcoded, and media can be uploaded to the MMS+ link service. parseSharedIntent and
 * collectAttachments classify incoming data and set the oversized and uploadable flags.
 * analysisAttachmentData later reads those flags to pick a path. Every result goes back through
 * the single static AttachmentListener set by setListener, so only one receiver is served at a
 * time. The transcode paths share one static progress dialog, and building it needs an Activity
 * context.
 */
package com.velrodex.sms.conversation6;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Telephony;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.velrodex.im.util.MyInfoCache;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.cloud.ApiHolder;
import com.velrodex.sms.cloud.BackupListener;
import com.velrodex.sms.cloud.ImageSlideItem;
import com.velrodex.sms.cloud.MediaContentChecker;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.common2.FileUtils;
import com.velrodex.sms.common2.StoragePaths;
import com.velrodex.sms.compat2.AppTimeoutException;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.ui.conversation.mode.AttachmentData;
import com.velrodex.sms.dialog.ProgressDialogBuilder;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.msgitem.MmsPart;
import com.velrodex.sms.privacy.MediaTypeUtil;
import com.velrodex.sms.privacy.ProgressMultipartEntity;
import com.velrodex.sms.privacy.RestClient;
import com.velrodex.sms.resources.ResourceIds;
import com.velrodex.sms.transcode.MediaItem;
import com.velrodex.sms.transcode.VideoTranscoder;
import net.ypresto.androidtranscoder.MediaTranscoder;
import com.velrodex.sms.ui2.AttachMenuAdapter;
import com.velrodex.sms.ui2.ContactListView;
import com.velrodex.sms.ui2.MessageUtils;
import com.velrodex.sms.download.DownloadListener;
import com.velrodex.sms.download.Uploader;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vcard.VCardEntry;
import com.velrodex.sms.vo.MediaInfo;
import com.velrodex.sms.vo.ResourceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AttachmentDataUtil {

	private static final String TAG = "AttachmentDataUtil";
	/**
	 * Shared progress dialog for the transcode paths. showProgressDialog replaces it.
	 * dismissProgressDialog clears it only when an owner Activity is set, and createProgressDialog
	 * always sets one.
	 */
	private static ProgressDialog2 progressDialog;
	/**
	 * Single receiver for every result this class produces. setListener sets it and release clears
	 * it. Each use checks it for null first, so events raised while it is null are dropped.
	 */
	private static AttachmentListener attachmentListener;
	private static AttachmentCallback transcodeCallback;

	/**
	 * Type codes stored through AttachmentData.setType. buildUploadInfo also sends 1, 2 and 3 as
	 * the upload type strings "1", "2" and "3". No constant uses the value 10.
	 */
	public static final int TYPE_IMAGE = 1;
	public static final int TYPE_AUDIO = 2;
	public static final int TYPE_VIDEO = 3;
	public static final int TYPE_LINK = 4;
	public static final int TYPE_TEXT = 5;
	public static final int TYPE_PICTURE = 6;
	public static final int TYPE_VIDEO_ATTACH = 7;
	public static final int TYPE_AUDIO_ATTACH = 8;
	public static final int TYPE_FILE=9;
	public static final int TYPE_VCARD = 11;
	public static final int TYPE_DOCUMENT = 12;
	public static final int	TYPE_CONTACT = 13;

	/**
	 * Uploads one MediaInfo built by buildUploadInfo to the MMS+ service on a background thread.
	 * It fills in the returned id, expiry, link and code, and hands the record to
	 * attachmentListener.onUploadComplete when the response is usable.
	 */
	private static class MmsPlusUploadTask extends
			AsyncTask<MediaInfo, Long, String> implements
			ProgressMultipartEntity.DownloadProgressListener {
		private Context context;

		private MediaInfo uploadData;

		private String fileName;


		private ProgressDialogBuilder progressDialog;

		/**
		 * The constructor already shows the upload dialog, so build the task on the UI thread with
		 * a context that can show dialogs, before calling execute.
		 */
		public MmsPlusUploadTask(Context context) {
			this.context = context;
			initProgressDialog();
		}

		private String buildLabel() {
			StringBuilder labelBuilder = new StringBuilder();
			return labelBuilder.toString();
		}

		@Override
		public void onProgress(long bytes) {
		}

		@Override
		public void onPercent(double percent) {
		}

		public void dismissProgressDialog() {
			try {
				progressDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		@Override
		protected String doInBackground(MediaInfo... data) {
			// With no argument, or an empty array, the method returns null, and onPostExecute then
			// shows the upload-failure toast.
			if (data != null && data.length > 0) {
				uploadData = data[0];

				// Genre holds the local file path, because buildUploadInfo stores the resolved
				// path there. The same path supplies both the URI and the uploaded file name.
				Uri uri = Uri.parse(uploadData.getGenre());

				fileName = new File(uploadData.getGenre()).getName();

				AppLog.logMessage("", "startUploadHcMmsFile->uri:"
						+ (uri != null ? uri.toString() : "") + ",filename:"
						+ fileName);

				// Title "3" is the video code set by buildUploadInfo. For videos, a frame is
				// grabbed at 136 dp, for example 272 px at density 2.0. It is saved as a JPEG
				// named after the current timestamp.
				if (uploadData.getTitle().equals(String.valueOf(TYPE_VIDEO))) {
					String videoThumnailPath = null;
					Bitmap bitmap = AppUtils.getVideoFrameScaled(MmsApp
									.getAppContext(),
							(int) (136 * AppUtils.getDisplayDensity()), uri);
					String name = new Timestamp(System.currentTimeMillis())
							.toString();
					videoThumnailPath = com.velrodex.sms.emoji6.FileUtils.saveBitmapAsJpeg(bitmap,
							name);
					AppLog.logMessage("", "startUploadHcMmsFile->path:"
							+ videoThumnailPath);

					// Album carries the thumbnail path. Later it is attached as the
					// "fileToUpload2" file part of the post.
					uploadData.setAlbum(videoThumnailPath);
				}


				try {

					// A one-element array lets the anonymous listener write the upload result
					// back. Its value is then posted as parameter "h".
					final String[] result2 = new String[1];
					String uploadPath = uploadData.getGenre();

					Uploader uploader = new Uploader();
					uploader.startUpload(uploadPath, new DownloadListener() {
						@Override
						public void onProgress(long progress, long total) {

							// Converts raw byte counts to a percentage for the dialog. For
							// example, 512 of 2048 bytes gives 0.25 * 100 = 25.
							final int progress2 = (int) ((double) progress / (total) * 100);

							progressDialog.setProgress(progress2);
							AppLog.logDefault("AttachmentDataUtil", "UploadMmsPlusTask uploadFile Progress = " + progress + " size = " + total + " persent = " + progress2);
						}

						@Override
						public void onComplete(boolean result, String data) {

							AppLog.logDefault("AttachmentDataUtil", "UploadMmsPlusTask uploadFile onComplete = " + result + " data = " + data);

							result2[0] = data;
						}
					});

					// Post fields: "t" is the type code, "ct" is the MIME type, "h" is the
					// Uploader result, and "n" is the bare file name.
					Map<String, String> postParam2 = new HashMap<String, String>();
					Map<String, String> fileParam = new HashMap<String, String>();

					postParam2.put("t", uploadData.getTitle());
					postParam2.put("ct", uploadData.getArtist());
					postParam2.put("h", result2[0]);
					//保存文件名名字
					postParam2.put("n", new File(uploadData.getGenre()).getName());

					if (uploadData.getAlbum() != null) {
						fileParam.put("fileToUpload2", uploadData.getAlbum());
					}

					// Passes this task as the progress listener for the multipart post. The
					// returned string is the raw JSON response body.
					String ret = MmsPlusLinkUtils.postToSmms(postParam2,
							fileParam, this);
					AppLog.logMessage(TAG, "startUploadHcMmsFile->ret:" + ret);

					// The response must hold a "res" field whose string value is itself a JSON
					// object with id, expire, link and code. If any of these is missing, a
					// JSONException is thrown, caught below, and the method returns null.
					JSONObject jsonObj = new JSONObject(ret);

					JSONObject resJson = new JSONObject(jsonObj.getString("res"));

					String id = resJson.getString("id");
					String expire = resJson.getString("expire");
					String link = resJson.getString("link");
					String code = resJson.getString("code");

					// Reuses free MediaInfo fields for the server reply: description holds the id,
					// tag the expiry, author the link, and subtitle the code. The upload receiver
					// reads them from there.
					uploadData.setDescription(id);
					uploadData.setTag(expire);
					uploadData.setAuthor(link);
					uploadData.setSubtitle(code);


					return ret;

				} catch (Exception e) {
					AppLog.logMessage(TAG,
							"startUploadHcMmsFile->error:" + e.getMessage());
					AppUtils.logException(e);
				}
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			dismissProgressDialog();

			AppLog.logMessage(TAG, "startUploadHcMmsFile result:" + result);
			if (TextUtils.isEmpty(result)) {
				Toast.makeText(MmsApp.getAppContext(), ResourceIds.StringRes.mmsplus_upload_fail,
						Toast.LENGTH_SHORT).show();
			} else if ("maxfilenum".equals(result)) {
				AppUtils.showSimpleDialog(MmsApp.getAppContext(), MmsApp
								.getAppContext().getString(
										ResourceIds.StringRes.retry_dialog_title),
						MmsApp.getAppContext().getString(
										ResourceIds.StringRes.inconv_max_number_reached_message));
			} else {
				if (attachmentListener != null) {
					attachmentListener.onUploadComplete(uploadData);
				}
			}
		}

		@Override
		protected void onProgressUpdate(Long... values) {
			AppLog.logMessage(TAG,
					"startUploadHcMmsFile values:" + values[0]);
		}

		/**
		 * Builds a determinate 0 to 100 dialog and shows it at once, which is why construction
		 * must happen on the UI thread.
		 */
		public void initProgressDialog() {
			progressDialog = new ProgressDialogBuilder(context);

			progressDialog.setIndeterminateMode(false);
			progressDialog.setMessage("正在上传： 0%");
			progressDialog.setMax(100);
			progressDialog.setProgress(50);
			progressDialog.show();
		}

		@Override
		protected void onCancelled() {
			dismissProgressDialog();

			AppLog.logMessage(TAG, "startUploadHcMmsFile on canceled");
			super.onCancelled();
			RestClient.closeUploadClient();
			AttachmentDataUtil.dismissProgressDialog();
		}
	}


	/**
	 * Callback shape used by the static transcodeListener through the transcodeCallback field.
	 */
	public static interface AttachmentCallback {
		void onUploadResult(MediaInfo uploadData);

		void onTextResult(String path, String name);

		void onUri(Uri uri);

		void onFinish();

		void onCancel();

		void onFail();

		void onReset();

		String getCurrentPath();
	}

	/**
	 * Receives attachment results. onAttachmentSelected comes from TYPE_LINK records.
	 * onAttachmentRejected comes from video transcoding that fails or exceeds the size limit.
	 * onAttachmentChanged follows a file path update or an accepted record. onUploadComplete comes
	 * from the MMS+ upload.
	 */
	public interface AttachmentListener {

		void onAttachmentSelected(AttachmentData attachmentData);

		void onAttachmentRejected(AttachmentData attachmentData);

		void onAttachmentChanged(AttachmentData attachmentData);

		void onUploadComplete(MediaInfo uploadData);
	}


	public static void showThumbnail(Context context, int type, String mimeType, Uri mediaUri, ImageView imageView) {

	}

	/**
	 * Both overloads format the failure message with the picture type name, whatever the media
	 * was. They differ only in the exception type that gets logged.
	 */
	private static void showAddMediaError(Context context, MmsException exception) {
		AppLog.logInfoError(TAG, "add image failed", exception);
		String msg = getFormattedString(context, ResourceIds.StringRes.failed_to_add_media,
				pictureTypeName(context));
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}

	private static void showAddMediaError(Context context, IllegalArgumentException exception) {
		AppLog.logInfoError(TAG, "add image failed", exception);
		String msg = getFormattedString(context, ResourceIds.StringRes.failed_to_add_media,
				pictureTypeName(context));
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}


	/**
	 * Flag table per path, where "oversize" means MediaContentChecker.isSizeExceeded(5000,
	 * length). Within the limit, the record is always uploadable and not oversized. Over the limit
	 * with uploadable=true, both flags are false. Over the limit with uploadable=false, the record
	 * is oversized and not uploadable.
	 */
	public static ArrayList<AttachmentData> buildAttachmentList(ArrayList<String> mediaList, int type, boolean uploadable) {
		ArrayList<AttachmentData> results = new ArrayList<AttachmentData>();
		for (String mediaPath : mediaList) {
			AttachmentData attachmentData = new AttachmentData();
			long fileSize = AppUtils.getFileLength(mediaPath);
			boolean oversize = MediaContentChecker.isSizeExceeded(5000, fileSize);
			boolean oversize2 = true;
			boolean uploadable2 = false;
			if (uploadable) {
				if (oversize) {
					oversize2 = false;
				} else {
					uploadable2 = true;
					oversize2 = false;
				}
			} else if (!oversize) {
				uploadable2 = true;
				oversize2 = false;
			}

			attachmentData.setOversized(oversize2);
			attachmentData.setUploadable(uploadable2);
			attachmentData.setType(type);
			attachmentData.setFilePath(mediaPath);
			results.add(attachmentData);
		}
		return results;
	}

	/**
	 * A null list gives an empty result. Each part must have a content type, since startsWith is
	 * called on it directly.
	 */
	public static List<AttachmentData> fromMessageParts(List<MmsPart> mediaParts) {
		List<AttachmentData> dataList = new ArrayList<AttachmentData>();
		if (mediaParts == null) return dataList;
		for (MmsPart part : mediaParts) {
			String url = part.getData();
			String mime = part.getContentType();
			String charset = part.getCharacterSet();
			int sortIndex = part.getSortIndex();
			String contentId = part.getContentId();
			String contentLocation = part.getContentLocation();
			int mediaKind = 2;
			// Slide kind is 0 for image, 1 for audio and 2 for anything else. For example,
			// "video/mp4" maps to 2.
			if (mime.startsWith("image")) {
				mediaKind = 0;
			} else if (mime.startsWith("audio")) {
				mediaKind = 1;
			}
			String filename = part.getFileName();
			String partName = part.getName();
			AttachmentData attachmentData = new AttachmentData();
			attachmentData.setContentLocation(contentLocation);
			attachmentData.setPage(sortIndex);
			attachmentData.setSlideType(mediaKind);
			attachmentData.setCharacterSet(charset);
			attachmentData.setContentId(contentId);
			attachmentData.setFilePath(url);
			attachmentData.setMimeType(mime);
			attachmentData.setFileName(partName);
			// Every part is typed TYPE_VCARD, and both flags are set to true, whatever its MIME
			// type.
			attachmentData.setType(TYPE_VCARD);
			attachmentData.setOversized(true);
			attachmentData.setUploadable(true);
			// The part's own file name wins. Failing that, the last segment of its data path is
			// used, for example "/data/parts/PART_1.jpg" gives "PART_1.jpg". This value replaces
			// the part name set above.
			if (TextUtils.isEmpty(filename)) {
				if (!TextUtils.isEmpty(url)) {
					File file = new File(url);
					filename = file.getName();
				}
			}
			attachmentData.setFileName(filename);
			dataList.add(attachmentData);
		}
		return dataList;
	}

	/**
	 * Builds a list from share-intent data. It checks, in order, a byte[] payload, then an exact
	 * "text/x-vcard" stream, then other streams through collectAttachments, then text or other
	 * extras when nothing was collected.
	 */
	public static ArrayList<AttachmentData> parseSharedIntent(Context context, final Bundle extras, Object payload,
	                                                          String mimeType, String action, String contactName, Object stream) {
		ArrayList<AttachmentData> attachmentDatas = new ArrayList<AttachmentData>();
		AttachmentData attachmentData = new AttachmentData();
		attachmentData.setMimeType(mimeType);
		String body = "";
		// A byte[] payload whose type is neither text/plain nor text/x-vCard skips the
		// lower-case vCard branch below and goes to the stream handling.
		if (payload != null && payload instanceof byte[]) {
			// Both types here are compared ignoring case; streams need exactly "text/x-vcard".
			if ("text/plain".equalsIgnoreCase(mimeType)) {
				// A plain-text payload is parsed as a vCard into readable text and stored as
				// TYPE_IMAGE.
				String vcardContent = new String((byte[]) payload);
				body = VCardEntry.parseToText(vcardContent);
				attachmentData.setType(TYPE_IMAGE);
				attachmentData.setText(body);
				attachmentDatas.add(attachmentData);
			} else if ("text/x-vCard".equalsIgnoreCase(mimeType)) {

				// Defaults to "Contact.vcf". A non-empty contact name replaces it, for example
				// "Ann" gives "Ann.vcf".
				String vcardFileName = "Contact.vcf";
				if (!TextUtils.isEmpty(contactName)) {
					vcardFileName = contactName + ".vcf";
				}

				String vcardContent = new String((byte[]) payload);
				attachmentData.setType(TYPE_AUDIO);
				attachmentData.setFileName(vcardFileName);
				attachmentData.setVcardData(vcardContent);
				attachmentDatas.add(attachmentData);
			}
		} else if ("text/x-vcard".equals(mimeType)) {
			if (stream != null) {
				// Each shared contact file is read in full and joined with newlines. For example,
				// two entries "A" and "B" give "A\nB". If any read throws, the record keeps no
				// type or data.
				if (stream instanceof ArrayList) {
					ArrayList<Uri> uris = (ArrayList<Uri>) stream;
					StringBuffer sb = new StringBuffer();
					try {
						for (Uri uri : uris) {
							AppLog.logMessage("", "shared arraylist contact uri:" + uri.toString());
							AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
							FileInputStream fis = fd.createInputStream();

							byte[] data = AppUtils.readAllBytes(fis);
							fis.close();
							fd.close();

							String s = new String(data);

							if (!"".equals(sb.toString())) {
								sb.append("\n");
							}
							sb.append(s);
						}

						AppLog.logMessage("", "vcard:" + sb.toString());

						attachmentData.setType(TYPE_VIDEO);
						attachmentData.setFileName("Contact.vcf");
						attachmentData.setVcardData(sb.toString());

					} catch (Exception e) {
					}
				} else if (stream instanceof Uri) {
					Uri uri = (Uri) stream;
					AppLog.logMessage("", "shared contact uri:" + uri.toString());
					String vcardName = "Contact.vcf";
					String vcardContent = null;
					Cursor cursor = null;
					try {
						// A file URI is read straight from its path. Any other URI is queried, and
						// it is read only when the query returns exactly one row. Otherwise the
						// content stays null and the name stays "Contact.vcf".
						if (uri.toString().startsWith("file://")) {
							String path = uri.getPath();
							vcardContent = FileUtils.readFileAsString(new File(path), 0, null);
						} else {
							cursor = context.getContentResolver()
									.query(uri, null, null, null, null);
							AppUtils.logCursorContents(cursor);
							if (cursor != null && cursor.getCount() == 1 && cursor.moveToFirst()) {
								String displayName = "Contact.vcf";
								// Uses the provider's _display_name column as the file name when
								// that column exists.
								if (cursor.getColumnIndex("_display_name") > -1) {
									displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
								}
								AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r");
								FileInputStream fis = fd.createInputStream();

								byte[] data = AppUtils.readAllBytes(fis);

								fis.close();
								fd.close();

								vcardContent = new String(data);

								AppLog.logMessage("", "vcard:" + data);
								vcardName = displayName;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
					attachmentData.setType(TYPE_LINK);
					attachmentData.setFileName(vcardName);
					attachmentData.setVcardData(vcardContent);
				}
			}
			attachmentDatas.add(attachmentData);
			return attachmentDatas;
		}
		// Streams are classified only when a MIME type is present. Without one, only the extras
		// fallback below can produce a record.
		if (stream != null) {
			if (!TextUtils.isEmpty(mimeType)) {
				attachmentDatas = collectAttachments(stream, action, mimeType, attachmentDatas);
			}
		}
		// Reached with an empty list, so extras must be non-null here. EXTRA_TEXT takes priority
		// over "sms_body", which takes priority over the third key.
		if (attachmentDatas.size() <= 0) {
			if (extras.containsKey(Intent.EXTRA_TEXT)) {
				body = extras.getString(Intent.EXTRA_TEXT);
				String subject2 = extras.getString(Intent.EXTRA_SUBJECT);
				// A non-empty subject is put before the body on its own line. For example, subject
				// "Hi" and body "see this" give "Hi\nsee this".
				if (!TextUtils.isEmpty(subject2) && !TextUtils.isEmpty(subject2) && !TextUtils.isEmpty(body)) {
					body = subject2 + "\n" + body;
				}
				attachmentData.setType(TYPE_TEXT);
				attachmentData.setText(body);
				attachmentDatas.add(attachmentData);
			} else if (extras.containsKey("sms_body")) {
				body = extras.getString("sms_body");
				attachmentData.setType(TYPE_TEXT);
				attachmentData.setText(body);
				attachmentDatas.add(attachmentData);
			} else if (extras.containsKey(hcautz.getInstance().convertString("580FB2E2D8289CF6584781D08AEBAEE3640CF28596A8955FBA33DC5807EF03B8"))) {
				String display_name = extras.getString(hcautz.getInstance().convertString("0ED75C67F3120F7C"));
				String title = extras.getString(hcautz.getInstance().convertString("F4607850F351C312"));
				String description = extras.getString(hcautz.getInstance().convertString("DFBA96A93A0A7EA908C1654F671DAB29"));
				String image = extras.getString(hcautz.getInstance().convertString("DFBA34A93A0A7EA9ACA77A3EEE1D6BEC"));
				attachmentData.setType(TYPE_FILE);
				attachmentData.setDisplayName(display_name);
				attachmentData.setTitle(title);
				attachmentData.setDescription(description);
				attachmentData.setThumbPath(image);
				attachmentDatas.add(attachmentData);
			}
		}
		return attachmentDatas;
	}

	public static Uri toUri(String mediaPath) {
		Uri mediaUri = null;
		if (mediaPath.contains("file://") || mediaPath.contains("content://")) {
			mediaUri = Uri.parse(mediaPath);
		} else {
			mediaUri = Uri.fromFile(new File(mediaPath));
		}
		return mediaUri;
	}

	/**
	 * Resizes the record's image through MessageUtils.resizeImage. In the callback, the record's
	 * path is replaced with the resized part's location and attachmentListener.onAttachmentChanged
	 * is called. A null part gives the failure toast instead.
	 */
	private static void resolveMediaFile(final Context context, final AttachmentData attachmentData) {
		if (attachmentData == null) return;
		final Uri mediaUri = toUri(attachmentData.getPath());
		MessageUtils.ResizeCallback resizeCallback = new MessageUtils.ResizeCallback() {
			@Override
			public void onResized(PduPart part) {
				Context appContext = MmsApp.getAppContext();
				Resources res = appContext.getResources();
				if (part == null) {
					String name = pictureTypeName(appContext);
					String msg = res.getString(ResourceIds.StringRes.failed_to_add_media, name);
					Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show();
				} else {
					try {
						String dir = null;
						// When the resized part has no data URI, its location is built as the MMS
						// cache directory plus the part name.
						if (part.getDataUri() == null) {
							String strs = new String(part.getName());
							dir = MmsPlusLinkUtils.getMmsCacheDir() + strs;
						} else {
							dir = part.getDataUri().toString();
						}
						attachmentData.setFilePath(dir);
						if (attachmentListener != null) {
							attachmentListener.onAttachmentChanged(attachmentData);
						}
					} catch (Exception e) {
					}
				}

			}
		};
		// new Handler() binds to the calling thread's Looper, so this must run on a thread that
		// has one, such as the main thread.
		MessageUtils.resizeImage(context, mediaUri, new Handler(), resizeCallback, true);
	}

	public static void setListener(AttachmentListener listener2) {
		attachmentListener = listener2;
	}

	/**
	 * Shows a chooser for a contact record. The chosen row decides between saving the text as a
	 * vCard file, pasting it raw, or pasting it as parsed readable text.
	 */
	public static void showAttachmentMenu(final Context context, final AttachmentData attachmentData, final EditText editText) {
		ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
		builder.setTitle(AttachMenuAdapter.getAttachTypeLabel(TYPE_CONTACT, context));
		AttachMenuAdapter adapter = new AttachMenuAdapter(context, TYPE_CONTACT);
		builder.setAdapter(adapter, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Rows are zero-based, while the ContactListView action constants are compared
				// against which + 1.
				int action = which + 1;
				String vcardDataStr = attachmentData.getText();
				String vcardContent = vcardDataStr;
				String vcardName = attachmentData.getFileName();
				if (action == ContactListView.ACTION_PICK_MOBILE) {
					saveAttachmentFile(context, vcardContent, vcardName, attachmentData);
				} else if (action == ContactListView.ACTION_PICK_WORK) {
					editText.setText(vcardContent);
				} else if (action == ContactListView.ACTION_PICK_GROUP) {
					String value = VCardEntry.parseToText(vcardContent);
					editText.setText(value);
				}
			}
		});
		builder.show();
	}

	/**
	 * Closes any earlier dialog before creating a new one, so at most one shared dialog is
	 * referenced at a time.
	 */
	public static void showProgressDialog(Context context) {
		if (progressDialog != null) {
			dismissProgressDialog();
		}

		progressDialog = null;
		progressDialog = createProgressDialog(context);
		progressDialog.show();
	}

	/**
	 * Converts the URI into the MediaInfo layout that the upload expects. The upload is handed to
	 * the MmsPlusUploadUtil singleton together with the current listener.
	 */
	private static void startUpload(final Context context, final Uri mediaUri, final int itemId, final ResourceInfo resourceInfo) {

		AppLog.logMessage("", "startUploadHcMmsFile->uri:" + (mediaUri != null ? mediaUri.toString() : "")
				+ ",type:" + itemId);

		MediaInfo uploadData = buildUploadInfo(mediaUri, itemId, resourceInfo);
		MmsPlusUploadUtil.getInstance().upload(context, uploadData, attachmentListener);
	}

	/**
	 * Does nothing when the content or the name is empty. On success, the record points at the
	 * saved vCard file and the listener is told. An MmsException is only printed.
	 */
	private static void saveAttachmentFile(Context context, String vcardContent, String vcardName, AttachmentData attachmentData) {
		if (TextUtils.isEmpty(vcardContent) || TextUtils.isEmpty(vcardName)) return;
		File vcard = null;
		try {
			vcard = new File(MessageUtils.saveVcardFile(context, null, vcardContent, vcardName).getPath());
			attachmentData.setFilePath(vcard.getPath());
			if (attachmentListener != null) {
				attachmentListener.onAttachmentChanged(attachmentData);
			}
		} catch (MmsException e) {
			e.printStackTrace();
		}
	}

	public static void appendText(String text, EditText editText) {
		editText.append(text);
	}

	/**
	 * Dispatches on the record's type. Media types with an empty path stop here after a log line.
	 * Unlisted types are ignored.
	 */
	public static void analysisAttachmentData(Context context, AttachmentData attachmentData) {
		int attachmentType = attachmentData.getType();
		switch (attachmentType) {
			case TYPE_VIDEO:
				saveAttachmentFile(context, attachmentData.getText(), attachmentData.getFileName(), attachmentData);
				break;
			case TYPE_LINK:
				if (attachmentListener != null) {
					attachmentListener.onAttachmentSelected(attachmentData);
				}
				break;
			case TYPE_DOCUMENT:
			case TYPE_CONTACT:
				if (attachmentListener != null) {
					attachmentListener.onAttachmentChanged(attachmentData);
				}
				break;
			case TYPE_PICTURE:
				String picPath = attachmentData.getPath();
				if (TextUtils.isEmpty(picPath)) {
					AppLog.logDefault(TAG, "attachmentData mediapath is NULL");
					break;
				}
				Uri mmsPlusUri = toUri(picPath);
				AppLog.logMessage(TAG, "analysisAttachmentData mediaUri: " + mmsPlusUri);
				// Flags come from buildAttachmentList or collectAttachments. Uploadable means the
				// item is sent as an MMS attachment after a format check. Oversized and not
				// uploadable means it is shrunk first. Neither flag means it goes to MMS+ upload.
				if (attachmentData.isUploadable()) {
					checkAttachmentType(context, attachmentData);
				} else {
					if (attachmentData.isOversized()) {
						resolveMediaFile(context, attachmentData);
					} else {
						startUpload(context, mmsPlusUri, TYPE_IMAGE, null);
					}
				}
				break;
			case TYPE_AUDIO_ATTACH:
				String audioPath = attachmentData.getPath();
				if (TextUtils.isEmpty(audioPath)) {
					AppLog.logDefault(TAG, "attachmentData mediapath is NULL");
					break;
				}
				Uri audioUri = toUri(audioPath);
				if (attachmentData.isUploadable()) {
					checkAttachmentType(context, attachmentData);
				} else {
					startUpload(context, audioUri, TYPE_AUDIO, attachmentData.getResourceInfo());
				}
				break;
			case TYPE_VIDEO_ATTACH:
				String videoPath = attachmentData.getPath();
				if (TextUtils.isEmpty(videoPath)) {
					AppLog.logDefault(TAG, "attachmentData mediapath is NULL");
					break;
				}
				Uri videoUri = toUri(videoPath);
				if (attachmentData.isUploadable()) {
					checkAttachmentType(context, attachmentData);
				} else {
					if (attachmentData.isOversized()) {
						try {
							// Transcodes to a new cache file named "vod_" plus the current
							// milliseconds plus ".mp4", sized to MediaContentChecker.getMaxSize.
							// VideoTranscodeTask then accepts or rejects the result against that
							// same limit.
							String videoDir = MmsPlusLinkUtils.getMmsCacheDir() + "vod_" + System.currentTimeMillis() + ".mp4";
							int maxMsgSize = MediaContentChecker.getMaxSize();
							MediaItem mediaItem = new MediaItem(videoUri.getPath(), videoDir, maxMsgSize);
							VideoTranscodeTask videoTranscodeTask = new VideoTranscodeTask(context, videoDir, false);
							videoTranscodeTask.setAttachment(attachmentData);
							showProgressDialog(context);
							new VideoTranscoder(context).transcodeVideoOnly(mediaItem, videoTranscodeTask.transcodeListener);
						} catch (IOException e) {
							e.printStackTrace();
						}
					} else if (attachmentData.isMmsPlusVideoCompress()){
						AppLog.logDefault(TAG, "setattachment mmsplusVideo compress");
						try {
							showProgressDialog(context);
							String videoDir = MmsPlusLinkUtils.getMmsCacheDir() + "vod_" + System.currentTimeMillis() + ".mp4";
							// The MMS+ size limit comes from permission 16 and defaults to
							// 10485760 bytes, which is 10 * 1024 * 1024, or 10 MiB. The video is
							// transcoded with audio to fit it before upload.
							long mmsplusLimit = Long.parseLong(MyInfoCache.getInstance().getPermissionOrDefault(16, "10485760"));
							MediaItem mediaItem = new MediaItem(videoUri.getPath(), videoDir, mmsplusLimit);
							// This task gets a file URI string because its completion calls
							// Uri.parse. The MMS-size task above gets a plain path, which it
							// measures and stores directly.
							VideoTranscodeTask videoTranscodeTask = new VideoTranscodeTask(context, toUri(videoDir).toString(), true);
							new VideoTranscoder(context).transcodeWithAudio(mediaItem, videoTranscodeTask.transcodeListener);
						} catch (IOException e) {
							e.printStackTrace();
						}
					}else {
						AppLog.logDefault(TAG, "setattachment mmsplusVideo upload");
						startUpload(context, videoUri, TYPE_VIDEO, null);
					}
				}
				break;
			// TYPE_AUDIO records carry vCard data, set in parseSharedIntent. TYPE_VIDEO records
			// above are saved from their text field instead.
			case TYPE_AUDIO:
				saveAttachmentFile(context, attachmentData.getVcardData(), attachmentData.getFileName(), attachmentData);
				break;
			default:
				break;
		}
	}


	/**
	 * Calls the ApiHolder listener method that matches the media type. An AppTimeoutException from
	 * that call marks the format as unsupported. When no exception is thrown, the record is passed
	 * on through onAttachmentChanged.
	 */
	private static void checkAttachmentType(Context context, AttachmentData attachmentData) {
		try {
			final BackupListener backupManager = ApiHolder.getInstance();
			if (attachmentData.getType() == TYPE_PICTURE) {
				backupManager.onUploadStart(attachmentData.getMimeType());
			} else if (attachmentData.getType() == TYPE_AUDIO_ATTACH) {
				backupManager.onUploadFailed(attachmentData.getMimeType());
			} else if (attachmentData.getType() == TYPE_VIDEO_ATTACH) {
				backupManager.onUploadSuccess(attachmentData.getMimeType());
			}
			if (attachmentListener != null) {
				attachmentListener.onAttachmentChanged(attachmentData);
			}
		} catch (AppTimeoutException e) {
			String typeName = null;
			if (attachmentData.getType() == TYPE_PICTURE) {
				typeName = pictureTypeName(context);
			} else if (attachmentData.getType() == TYPE_AUDIO_ATTACH) {
				typeName = audioTypeName(context);
			} else {
				typeName = videoTypeName(context);
			}
			String uri = attachmentData.getPath();
			AppLog.logDefault(TAG, "checkAttachmentType fail " + typeName + " TYPE: " + attachmentData.getMimeType() + " uri: " + uri);
			// The list from buildAudioTypes is logged only for diagnostics; it does not change the
			// outcome.
			ArrayList<String> mediaTypesarr = MediaContentChecker.buildAudioTypes();
			StringBuffer medisSb = new StringBuffer();
			for (String t : mediaTypesarr) {
				medisSb.append(t + "\n");
			}
			AppLog.logDefault(TAG, "system media type: \n" + medisSb.toString());
			String title2 = getFormattedString(context, ResourceIds.StringRes.unsupported_media_format, typeName);
			String content2 = getFormattedString(context, ResourceIds.StringRes.select_different_media, typeName);
			MessageUtils.showSimpleDialog(context, title2, content2);
		}
	}


	/**
	 * Case-sensitive suffix test. For example, "a.JPG" does not match ".jpg". An empty array gives
	 * false.
	 */
	private static boolean endsWithAny(String s, String[] exts) {
		for (String ext : exts) {
			if (s.endsWith(ext)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * After this call, every listener callback is skipped until setListener is called again, and
	 * the upload helper is reset.
	 */
	public static void release() {
		MmsPlusUploadUtil.getInstance().reset();
		attachmentListener = null;
	}

	/**
	 * The dialog is dismissed only while its owner Activity is still alive. The field is nulled
	 * whenever an owner is set, even if that Activity was destroyed.
	 */
	public static void dismissProgressDialog() {
		try {
			if (progressDialog != null && progressDialog.getOwnerActivity() != null) {
				if (!progressDialog.getOwnerActivity().isDestroyed()) {
					progressDialog.dismiss();
					progressDialog.cancel();
				}
				progressDialog = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
		}
	}

	/**
	 * Static transcode listener. It closes the shared dialog and reports completion or failure to
	 * transcodeCallback when that field is set. Failures also show the compression-failed toast.
	 */
	private static MediaTranscoder.Listener transcodeListener = new MediaTranscoder.Listener() {

		@Override
		public void onTranscodeCompleted() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (transcodeCallback != null) {
				transcodeCallback.onCancel();
			}
		}

		@Override
		public void onTranscodeProgress(double percent) {
		}

		@Override
		public void onTranscodeCanceled() {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
		}

		@Override
		public void onTranscodeFailed(Exception e) {
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			if (transcodeCallback != null) {
				transcodeCallback.onFail();
			}

			AppLog.logDefault(TAG, "onTranscodeCompleted error:" + e.getMessage());
			Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(ResourceIds.StringRes.video_compression_fail),
					Toast.LENGTH_SHORT).show();

		}

	};

	/**
	 * Ties one video transcode run to its output path and, on the MMS-size path, to the record it
	 * updates. isMmsPlus decides what happens when the run completes.
	 */
	public static class VideoTranscodeTask {
		private Context context;
		private String videoPath;
		boolean isMmsPlus;
		private AttachmentData attachment;

		public void setAttachment(AttachmentData attachmentData) {
			this.attachment = attachmentData;
		}

		/**
		 * videoPath must be a file URI string when isMmsPlus is true, and a plain file path
		 * otherwise, to match how completion reads it.
		 */
		public VideoTranscodeTask(Context context, String videoPath, boolean isMmsPlus) {
			this.context = context;
			this.videoPath = videoPath;
			this.isMmsPlus = isMmsPlus;
		}

		/**
		 * Each handler first closes the shared dialog. Only the MMS-size path calls setAttachment,
		 * so on the MMS+ path attachment stays null.
		 */
		public MediaTranscoder.Listener transcodeListener = new MediaTranscoder.Listener() {
			@Override
			public void onTranscodeCompleted() {
				dismissProgressDialog();
				if (isMmsPlus){
					AppLog.logDefault(TAG, "mmsplusVideo onTranscodeCompleted videoPath: " + videoPath);
					AppLog.logDefault(TAG, "mmsplusVideo onTranscodeCompleted start upload mmsplus ");
					startUpload(context, Uri.parse(videoPath), TYPE_VIDEO, null);
				} else {
					// The transcoded file is checked against the MMS limit again. For example, a
					// limit of 600000 bytes and an output of 700000 bytes gives the size-limit
					// toast and a rejection. An output within the limit becomes the record's new
					// path.
					int maxMsgSize = MediaContentChecker.getMaxSize();
					long newSize = AppUtils.getFileLength(videoPath);
					if (newSize > maxMsgSize) {
						AppLog.logDefault(TAG, "video Resize success,but size out limit. newSize: " + newSize + "  maxMsgSize: " + maxMsgSize);
						Toast.makeText(MmsApp.getAppContext(), getResourceString(MmsApp.getAppContext(), ResourceIds.StringRes.exceed_message_size_limitation), Toast.LENGTH_LONG).show();
						if (attachmentListener != null) {
							attachmentListener.onAttachmentRejected(attachment);
						}
					} else {
						if (attachmentListener != null && attachment != null) {
							attachment.setFilePath(videoPath);
							attachmentListener.onAttachmentChanged(attachment);
						}
					}
				}
			}

			@Override
			public void onTranscodeProgress(double percent) {
			}

			@Override
			public void onTranscodeCanceled() {

				dismissProgressDialog();
			}

			// Failure rejects the held record and shows the compression-failed toast.
			@Override
			public void onTranscodeFailed(Exception e) {
				dismissProgressDialog();
				if (attachmentListener != null) {
					attachmentListener.onAttachmentRejected(attachment);
				}
				AppLog.logDefault(TAG, "onTranscodeCompleted error:" + e.getMessage());
				Toast.makeText(MmsApp.getAppContext(), MmsApp.getAppContext().getString(ResourceIds.StringRes.video_compression_fail),
						Toast.LENGTH_SHORT).show();
			}
		};
	}

	/**
	 * Maps image, video and audio to title codes "1", "3" and "2". Each resolves the URI to a file
	 * path with a different AppUtils helper. Any other type leaves the title null and the path
	 * empty.
	 */
	public static MediaInfo buildUploadInfo(Uri mediaUri, int type, ResourceInfo resourceInfo) {
		String title = null;
		String filePath = "";
		switch (type) {
			case TYPE_IMAGE:
				title = "1";
				filePath = AppUtils.getFilePath(MmsApp.getAppContext(), mediaUri);
				break;
			case TYPE_VIDEO:
				title = "3";
				filePath = AppUtils.getFilePathFromUri2(MmsApp.getAppContext(), mediaUri);
				break;
			case TYPE_AUDIO:
				title = "2";
				filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), mediaUri);
				break;
			default:
				break;
		}

		String mimetype = MmsPlusLinkUtils.getMimeType(filePath);
		MediaInfo uploadData = new MediaInfo();
		// Field reuse read by the upload task: title is the type code, artist is the MIME type,
		// genre is the local path, and index is the numeric type.
		uploadData.setUri(Uri.fromFile(new File(filePath)));
		uploadData.setInfo(resourceInfo);
		uploadData.setIndex(type);
		uploadData.setTitle(title);
		uploadData.setArtist(mimetype);
		uploadData.setGenre(filePath);
		return uploadData;
	}

	public static String pictureTypeName(Context context) {
		return getResourceString(context, ResourceIds.StringRes.type_picture);
	}

	private static String getResourceString(Context context, int res) {
		Resources resources = context.getResources();
		return resources.getString(res);
	}

	/**
	 * Fills the single placeholder of the string resource with param, for example the type name in
	 * the failure messages.
	 */
	private static String getFormattedString(Context context, int resId, String param) {
		Resources resources = context.getResources();
		return resources.getString(resId, param);
	}

	/**
	 * Returns "" when the URI cannot be opened or read. The stream is closed in every case.
	 */
	public static String readTextFromUri(Context context, String smsUri) {
		InputStream inputStream = null;
		String result = "";
		try {
			Uri uri = Uri.parse(smsUri);
			inputStream = context.getContentResolver().openInputStream(uri);
			result = RestClient.readStreamToString(inputStream);
		} catch (Exception e) {
			AppLog.logError(TAG, hcautz.getInstance().convertString("3B5ADEC8B98B86FCF756890D38F9F79B4F4AAE67A2393897")
					+ AppUtils.getStackTraceString(e));
			e.printStackTrace();
		} finally {
			try {
				if (inputStream != null) {
					inputStream.close();
				}
			} catch (IOException e2) {
				AppLog.logError(TAG, hcautz.getInstance().convertString("3B5A5DC8B98B86FC64EF3B4BD341AFDE1B6F3A37C7F1B9A935DBD4541C3945FA")
						+ AppUtils.getStackTraceString(e2));
				e2.printStackTrace();
			}
		}
		return result;
	}

	private static String videoTypeName(Context context) {
		return getResourceString(context, ResourceIds.StringRes.type_video);
	}

	private static String audioTypeName(Context context) {
		return getResourceString(context, ResourceIds.StringRes.type_audio);
	}

	public static String guessMimeType(String filePath) {
		Context context = MmsApp.getAppContext();
		String[] imageEnds = context.getResources().getStringArray(ResourceIds.ArrayRes2.imageEnds);
		if (endsWithAny(filePath, imageEnds)) {
			return "image/*";
		}
		String[] videoEnds = context.getResources().getStringArray(ResourceIds.ArrayRes2.videoEnds);
		if (endsWithAny(filePath, videoEnds)) {
			return "video/*";
		}
		String[] audioEnds = context.getResources().getStringArray(ResourceIds.ArrayRes2.audioEnds);
		if (endsWithAny(filePath, audioEnds)) {
			return "audio/*";
		}

		return "";
	}

	/**
	 * Classifies a share stream into typed records in result. It sets the oversized and uploadable
	 * flags and can copy contact files into the external cache.
	 */
	private static ArrayList<AttachmentData> collectAttachments(
			final Object realObj, String action, String mimeType, ArrayList<AttachmentData> result) {
		// Returns early only when the action is the LAUNCH_MSG_COMPOSE action. The three
		// inequality tests can never be false when that first test holds.
		if ("com.htc.intent.action.LAUNCH_MSG_COMPOSE".equals(action)
				&& !"android.intent.action.SEND_MULTIPLE".equals(action)
				&& !"android.intent.action.SEND".equals(action)
				&& !"android.intent.action.SEND_VIA_HANDCENTSMS".equals(action)) {
			return result;
		}
		String attachmentType = mimeType;
		boolean hasText = false;
		// For text/plain, the list is returned unchanged, so text shares are handled by the extras
		// fallback in parseSharedIntent.
		if ("text/plain".equals(mimeType)) {
			AttachmentData attachmentData = new AttachmentData();
			attachmentData.setType(TYPE_TEXT);
			attachmentData.setMimeType(mimeType);
			return result;
		}
		if (realObj == null) return result;
		ArrayList<Uri> list = null;
		// Only SEND_MULTIPLE carries a list of URIs. Every other action is treated as a single
		// Uri.
		if ("android.intent.action.SEND_MULTIPLE".equals(action)) {
			list = (ArrayList<Uri>) realObj;
		} else {
			Uri uri = (Uri) realObj;
			list = new ArrayList<Uri>();
			list.add(uri);
		}
		// Type starts at 0. A MIME type that matches nothing below keeps 0, and its records are
		// still added with only a MIME type set.
		int type = 0;
		if (MediaTypeUtil.isVcardMimeType(mimeType)) {
			type = TYPE_CONTACT;
		} else if (MediaTypeUtil.isDocumentMimeType(mimeType)) {
			type = TYPE_DOCUMENT;
		} else if (mimeType.startsWith("image/")) {
			type = TYPE_PICTURE;
		} else if (mimeType.startsWith("video/")) {
			type = TYPE_VIDEO_ATTACH;
		} else if (mimeType.startsWith("audio/")) {
			type = TYPE_AUDIO_ATTACH;
		} else if (mimeType.startsWith("*/*")) {
			// mixed media share: the type is taken from the first item
			hasText = true;
			if (list.size() > 0) {
				Uri uri = list.get(0);
				String filePath2 = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uri);
				attachmentType = guessMimeType(filePath2);
				if (MediaTypeUtil.isDocumentMimeType(attachmentType)) {
					type = TYPE_DOCUMENT;
				} else if (attachmentType.startsWith("image/")) {
					type = TYPE_PICTURE;
				} else if (attachmentType.startsWith("video/")) {
					type = TYPE_VIDEO_ATTACH;
				} else if (attachmentType.startsWith("audio/")) {
					type = TYPE_AUDIO_ATTACH;
				} else {
					return result;
				}
			}
		}
		for (int i = 0; i < list.size(); i++) {
			AttachmentData attachmentData = new AttachmentData();
			attachmentData.setMimeType(attachmentType);
			attachmentData.setType(type);
			Uri uri = list.get(i);
			AppLog.logDefault(TAG, "org uri :" + uri + "attachmentType :" + attachmentType);
			if (uri == null) continue;
			// The result of isFileSizeValid is used as the oversized flag, so an audio file is
			// uploadable only when that result is false.
			if (attachmentType.startsWith("audio/")) {
				try {
					String filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uri);
					boolean oversized2 = MmsPlusLinkUtils.isFileSizeValid(filePath);
					ResourceInfo resourceInfo = new ResourceInfo();
					resourceInfo.setPath(filePath);
					resourceInfo.setName(new File(filePath).getName());
					attachmentData.setFilePath(filePath);
					attachmentData.setUploadable(!oversized2);
					attachmentData.setResourceInfo(resourceInfo);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (attachmentType.startsWith("image/")
					|| attachmentType.startsWith("video/")) {
				try {
					String filePath = AppUtils.getFilePathWithName(MmsApp.getAppContext(), uri, attachmentType);
					File file = new File(filePath);
					// When the resolved file cannot be read, the URI is resolved again and its
					// string form is used as the path from then on.
					if (!file.canRead()) {
						uri = AppUtils.resolveUri(uri);
						filePath = uri.toString();
					}
					boolean oversized = MmsPlusLinkUtils.isFileSizeValid(filePath);

					// A flagged video is treated as oversized only above the MMS+ limit, which
					// defaults to 10485760 bytes. For example, an 8 MB video gets both flags false
					// and goes to MMS+ handling. A 12 MB video stays oversized and is transcoded.
					if (attachmentType.startsWith("video/") && oversized) {
						long mmsplusLimit = Long.parseLong(MyInfoCache.getInstance().getPermissionOrDefault(16, "10485760"));
						long videoSize = AppUtils.getFileLength(filePath);
						AppLog.logDefault(TAG, "mmplusLimit:" +mmsplusLimit+"，videoSize :"+videoSize);
						if (videoSize > mmsplusLimit){
							attachmentData.setOversized(oversized);
							attachmentData.setUploadable(!oversized);
						} else {
							attachmentData.setOversized(false);
							attachmentData.setUploadable(false);
						}
					} else {
						attachmentData.setOversized(oversized);
						attachmentData.setUploadable(!oversized);
					}
					attachmentData.setFilePath(filePath);
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (MediaTypeUtil.isDocumentMimeType(attachmentType)) {
				try {
					String filePath = AppUtils.getFilePathFromUri(MmsApp.getAppContext(), uri);
					File f = new File(filePath);
					if (!f.canRead()) {
						uri = AppUtils.resolveUri(uri);
						filePath = uri.toString();
					}
					boolean oversized = MmsPlusLinkUtils.isFileSizeValid(filePath);
					// A single oversized document discards everything collected so far, and the
					// method returns an empty list.
					if (oversized) {
						result.clear();
						return result;
					} else {
						attachmentData.setOversized(oversized);
						attachmentData.setUploadable(!oversized);
						attachmentData.setFilePath(filePath);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (MediaTypeUtil.isVcardMimeType(attachmentType)) {
				// The contact file is copied into the external cache as "PART_" plus the current
				// milliseconds plus its original extension. The last URI segment is kept as the
				// display name.
				String url = uri.toString();
				String filename = url.substring(url.lastIndexOf("/") + 1);
				attachmentData.setDisplayName(filename);

				try {
					String extension = AppUtils.getFileExtension(url);
					String name = "PART_" + System.currentTimeMillis() + "." + extension;
					String dest = StoragePaths.getExternalCacheDirPath() + "/" + name;
					AppUtils.copyUriToFile(url, dest);
					attachmentData.setFilePath(dest);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			// Only the first audio or video item is kept. Later ones are logged and dropped, but
			// the loop still runs to the end.
			if (attachmentType.startsWith("video/")
					|| attachmentType.startsWith("audio/")) {
				if (result.size() > 0) {
					AppLog.logDefault("", "no support more audio/video media!");
				} else {
					result.add(attachmentData);
				}
			} else {
				if (hasText && result.size() > 0) {
					return result;
				} else {
					result.add(attachmentData);
				}
			}
		}
		return result;
	}

	/**
	 * Builds one slide with a single text/plain item named text_0.txt, placed in the slideshow
	 * layout's text region.
	 */
	public static Slideshow buildDraftSlideshow(Context context) {
		Slideshow show = Slideshow.create(context);
		com.velrodex.sms.cloud.MmsPart part = new com.velrodex.sms.cloud.MmsPart(show);
		String bodyName = "text_" + 0 + ".txt";
		ImageSlideItem item = new ImageSlideItem(context, "text/plain", bodyName, show.getLayout().getTextRegion()
		);
		part.add(item);
		show.add(part);
		return show;
	}

	/**
	 * Saves the slideshow's PDU body as an MMS draft. Returns the draft URI, or null when saving
	 * throws an MmsException.
	 */
	public static Uri saveDraft(Slideshow mSlideshow, PduPersister persister) {
		Uri mSaveUri = null;
		try {
			PduHeaders2 headers = new PduHeaders2();
			PduBody pb = mSlideshow.getPduBody();
			// The To header is set to a single MmsAddress only when AppPrefs.hasRequiredSettings
			// is true.
			if (AppPrefs.hasRequiredSettings()) {
				MmsAddress address = new MmsAddress("");
				headers.setTo(new MmsAddress[]{address});
			}
			headers.setBody(pb);
			mSaveUri = MessageSender.saveDraftPdu(persister, headers, Telephony.Mms.Draft.CONTENT_URI);
			// Puts the same body back on the slideshow after the save.
			mSlideshow.setPduBody(pb);
		} catch (MmsException e) {
			e.printStackTrace();
		}
		return mSaveUri;
	}

	/**
	 * The dialog is not cancelable, and its owner Activity is set so dismissProgressDialog can
	 * check isDestroyed. The context must be an Activity, or the cast throws ClassCastException.
	 */
	private static ProgressDialog2 createProgressDialog(Context context) {
		ProgressDialog2 progressDialog2 = new ProgressDialog2(context);
		progressDialog2.setCancelable(false);
		progressDialog2.setOwnerActivity((Activity) context);
		progressDialog2.setMessage(context.getString(ResourceIds.StringRes.progress_waiting_title));
		return progressDialog2;
	}

	/**
	 * Converts an external attachment kind to a local type code. For example, 3 gives
	 * TYPE_VIDEO_ATTACH (7) and 10 gives TYPE_CONTACT (13). Any unlisted value, such as 4, gives
	 * -1.
	 */
	public static int mapAttachmentType(int attachmentType){
		int convType= -1;
		switch (attachmentType){
			case 0:
				convType = TYPE_TEXT;
				break;
			case 1:
				convType = TYPE_PICTURE;
				break;
			case 2:
				convType= TYPE_AUDIO_ATTACH;
				break;
			case 3:
				convType= TYPE_VIDEO_ATTACH;
				break;
			case 5:
				convType= TYPE_AUDIO;
				break;
			case 9:
				convType= TYPE_DOCUMENT;
				break;
			case 10:
				convType = TYPE_CONTACT;
				break;
		}
		return convType;
	}
}
