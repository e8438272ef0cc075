/*
 * Static helpers behind the SMS/MMS screens. They read image orientation, start pickers and
 * capture screens for a result, mark rows read through the telephony content providers, and build
 * dialogs and localized detail text for SMS and MMS items. Recipient ids become addresses through
 * one canonical-address query per id. Phone numbers are checked against a separator table that a
 * static initializer fills once. Some values are loaded once and kept for the process: the line
 * number cached by getLine1Number and the empty-subject strings loaded by cleanMmsSubject.
 */
package com.velrodex.sms.ui2;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.SQLException;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Telephony;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser;
import com.bumptech.glide.Glide;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.mms.pdu.DatedPdu;
import com.velrodex.mms.pdu.GenericPdu;
import com.velrodex.mms.pdu.NotificationIndPdu;
import com.velrodex.mms.pdu.RetrieveConf;
import com.velrodex.mms.pdu.PduHeaderValues;
import com.velrodex.mms.pdu.PduHeaders2;
import com.velrodex.mms.pdu.PduPart;
import com.velrodex.mms.pdu.PduPersister;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.base.R;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.compat2.MessageSender;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.conversation3.ConversationHeader;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.ui.base.ArrowPair;
import com.velrodex.sms.ui.base.Linkify.LinkSpec;
import com.velrodex.sms.ui.base.Linkify.TaggedClickableSpan;
import com.velrodex.sms.dialog.DialogViewFactory;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.onlinegallery.OnlineGalleryActivity;
import com.velrodex.sms.conversation6.ActivityLauncher;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.cloud.Attachment;
import com.velrodex.sms.cloud.BlacklistManager;
import com.velrodex.sms.cloud.MmsPart;
import com.velrodex.sms.cloud.Slideshow;
import com.velrodex.sms.mms.MmsAddress;
import com.velrodex.sms.mms.MmsException;
import com.velrodex.sms.mms.PduBody;
import com.velrodex.sms.media2.MmsPlusLinkUtils;
import com.velrodex.sms.message.ConversationItem;
import com.velrodex.sms.message.Message2;
import com.velrodex.sms.message.PrivacyMessageItem;
import com.velrodex.sms.background2.NotificationHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.dialog3.ProgressDialog2;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.gallery.SlideShowActivity;
import com.velrodex.sms.contact.SpamAddressManager;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.mmsnet.MmsSender;
import com.velrodex.sms.privacy.IntentHelper;
import com.velrodex.sms.privacy.StringUtils;
import com.velrodex.sms.privacy.SystemProperties;
import com.velrodex.sms.privacy.MessageTextResolver;
import com.velrodex.sms.tint.TintCheckBox;
import com.velrodex.sms.tint.TintTextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds only static members. The private constructor below keeps it from being instantiated.
 */
public class MessageUtils {
    /**
     * resizeImage calls this through its Handler once the background resize ends. The part is null
     * when the resizer returned nothing.
     */
    public interface ResizeCallback {
        void onResized(PduPart part);
    }

    private static final String EMPTY_STRING = "";
    /**
     * Filled by getLine1Number the first time that method finds a non-null number, and reused on
     * every later call. Nothing in this class clears it, so a number found once stays for the
     * process.
     */
    private static String lineNumber;
    /**
     * Loaded from a resource array by the first cleanMmsSubject call that gets a non-empty
     * subject, then reused without reloading.
     */
    private static String[] emptySubjectStrings;
    public static final int FLAG_ENABLED = 1;
    /**
     * A duration in milliseconds, so 5000 is five seconds.
     */
    public  static final int RESIZE_TIMEOUT_MS = 5000;
    /**
     * getSlideshowType returns the same numbers as these constants for text, image, video, vCard
     * and slideshow, plus 5 for audio.
     */
    public static final int TYPE_TEXT = 0;
    public static final int TYPE_IMAGE = 1;
    public static final int TYPE_VIDEO = 2;
    public static final int TYPE_VCARD = 3;
    public static final int TYPE_SLIDESHOW = 4;
    private static final String TAG = hcautz.getInstance().a1("32D12FDD63991195");
    private static final String ALT_TAG = hcautz.getInstance().a1("C0F95C878E05EC96");
    /**
     * Concurrent map of strings, made with an initial capacity of 20. clearCache empties it.
     */
    private static final Map<String, String> cache = new ConcurrentHashMap<String, String>(
            20);
    /**
     * Characters that stripPhoneNumber skips inside a phone number. A '+' is kept only as the very
     * first kept character; anywhere else it is skipped like these others.
     */
    private static final char[] separatorChars = new char[] { '-', '.', ',',
            '(', ')', ' ', '/', '\\', '*', '#', '+' };
    /**
     * Maps each separator to itself, so a non-null lookup means "this character is a separator".
     * The static block below fills it once when the class loads.
     */
    private static HashMap separatorMap = new HashMap(separatorChars.length);

	static {
        int i;

        // Adds one entry per separator character, giving eleven entries.
        for (i = 0; i < separatorChars.length; i++) {
            separatorMap.put(Character.valueOf(separatorChars[i]),
                    Character.valueOf(separatorChars[i]));
        }

    }

    /**
     * Private, so the class holds only static helpers.
     */
    private MessageUtils() {
    }

    /**
     * Returns the rotation in degrees (0, 90, 180 or 270) stored in the image at path. A value is
     * read only when path starts with the a1 prefix and one of the two AppUtils class checks
     * passes. Any other orientation value, the -1 default for a missing tag, or any exception
     * gives 0.
     */
    public static int getRotationDegrees(String path) {
        int result = 0;
        if (path.startsWith(hcautz.getInstance().a1("0E8411F3F86A6599")) && (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass())) {
            try {
                // Looks up the class, its constructor, the getter method and the key name by
                // reflection, all named by a1 strings. The constructor gets the path with the
                // prefix cut off.
                Class clazz = Class.forName(hcautz.getInstance().a1("C1124987ABE99E9B057E046433C133B2A335E3DCCC6EC7EA7B94D9ECE3FCE74F"));
                Constructor constructor = clazz.getDeclaredConstructor(String.class);
                Object exif = constructor.newInstance(path.substring(hcautz.getInstance().a1("0E8411F3F86A6599").length()));
                Method method = clazz.getMethod(hcautz.getInstance().a1("77409C1B4631BC0057E1BC6D46EE88D1"), String.class, int.class);
                // The getter is called with a String key and -1 as the default, and its result is
                // turned into text. That text is parsed again below for each comparison.
                String orientation = method.invoke(exif, hcautz.getInstance().a1("CB8A0EB1E83371D51ED4808FF8768257"), Integer.valueOf(-1)).toString();
                // Only the three rotate constants are mapped. The mirrored and transposed values
                // fall through and leave result at 0.
                if (Integer.valueOf(orientation) == ExifInterface.ORIENTATION_ROTATE_90) {
                    result = 90;
                } else if (Integer.valueOf(orientation) == ExifInterface.ORIENTATION_ROTATE_180) {
                    result = 180;
                } else if (Integer.valueOf(orientation) == ExifInterface.ORIENTATION_ROTATE_270) {
                    result = 270;
                }
            } catch (Exception e) {
            }
        }
        return result;
    }

    /**
     * Shows a dialog asking whether to resize a too-large image, with click on the positive
     * button. With a null runnable, the negative button just closes the dialog and the dialog can
     * be cancelled. Otherwise the negative button and cancelling both run runnable, so the caller
     * hears about every way the user declines.
     */
    public static void showResizeDialog(Context context, DialogInterface.OnClickListener click, final Runnable runnable) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context).setTitle(R.string.image_too_large).setMessage(R.string.ask_for_automatically_resize).setPositiveButton(R.string.resize, click);
        // setCancelable(true) is set only on this branch. The other branch relies on the builder's
        // default for cancelling but still handles it through its cancel listener.
        if (runnable == null) {
            builder.setCancelable(true).setNegativeButton(R.string.no, null);
        } else {
            DialogInterface.OnClickListener cancelClick = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    runnable.run();
                }
            };
            DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    runnable.run();
                }
            };
            builder.setNegativeButton(R.string.no, cancelClick).setOnCancelListener(cancelListener);
        }

        builder.show();
    }

    /**
     * Reads the raw orientation value through the same reflective path as getRotationDegrees, but
     * with 0 as the default. The value is returned unmapped, in the form getRotationInfo takes. A
     * failure is logged together with the path and gives 0.
     */
    public static int getExifOrientation(String path) {
        int result = 0;
        if (path.startsWith(hcautz.getInstance().a1("0E8411F3F86A6599")) && (AppUtils.hasOptionalApiClass() || AppUtils.hasAndroidClass())) {
            try {
                Class clazz = Class.forName(hcautz.getInstance().a1("C1124987ABE99E9B057E046433C133B2A335E3DCCC6EC7EA7B94D9ECE3FCE74F"));
                Constructor constructor = clazz.getDeclaredConstructor(String.class);
                Object exif = constructor.newInstance(path.substring(hcautz.getInstance().a1("0E8411F3F86A6599").length()));
                Method method = clazz.getMethod(hcautz.getInstance().a1("77409C1B4631BC0057E1BC6D46EE88D1"), String.class, int.class);
                // The default is 0 here, unlike the -1 in getRotationDegrees, so a missing tag
                // comes back as 0.
                Object orientation = method.invoke(exif, hcautz.getInstance().a1("CB8A0EB1E83371D51ED4808FF8768257"), 0);
                if (orientation != null) {
                    result = Integer.valueOf(orientation.toString());
                }
            } catch (Exception e) {
                AppUtils.logMessage("","get ori exp="+AppUtils.getStackTraceString(e)+",String="+path,AppUtils.getAppContext2());
            }
        }
        return result;
    }

    /**
     * recipientIds is a space-separated list of canonical address ids. The addresses found are
     * joined with ';'. An empty input, or ids that match no address, give "" rather than null.
     */
    public static String getRecipientAddresses(Context context, String recipientIds) {
        String result = "";
        if (!TextUtils.isEmpty(recipientIds)) {
            StringBuilder stringBuilder = getCanonicalAddresses(context, recipientIds);
            if (stringBuilder == null) {
                return "";
            }
            result = stringBuilder.toString();
        }
        return result;
    }

	/**
	 * Same as getRecipientAddresses, but goes through the filtered lookup. With bMms false that
	 * lookup returns null, so the result is "".
	 */
	public static String getCanonicalAddressString(Context context,String address,boolean bMms){
        if (TextUtils.isEmpty(address)) {
            return "";
        }
        StringBuilder stringBuilder = MessageUtils.getCanonicalAddressesFiltered(context, address,bMms);
        if (stringBuilder == null) {
            return "";
        }
        return stringBuilder.toString();
    }

    /**
     * Opens an MMS attachment. A simple slideshow goes straight to the external viewer through
     * viewSimpleSlideshow. Anything else opens SlideShowActivity with mmsUri as its data.
     */
    public static void viewMmsAttachment(Context context, Uri mmsUri,Slideshow slideshow,PduPersister persister) {
        boolean inSimpleSlide = slideshow == null ? false : slideshow.isSimple();
        if (inSimpleSlide) {
            AppLog.logDefault("","viewMmsMessageAttachment isSimple true");
            MessageUtils.viewSimpleSlideshow(context, slideshow);
        } else {
            AppLog.logDefault("","viewMmsMessageAttachment isSimple false");
            // When both the slideshow and the persister are present, the slideshow is written to
            // the temporary MMS at mmsUri before SlideShowActivity starts on that same URI.
            if (slideshow != null && persister != null) {
                ConversationUtil.updateTemporaryMms(mmsUri, persister, slideshow,
                        new PduHeaders2());
            }
            Intent intent = new Intent(context, SlideShowActivity.class);
            intent.setData(mmsUri);
            context.startActivity(intent);
        }
    }

    /**
     * Reads the EXIF orientation through Glide's header parser, using Glide's shared array pool.
     * When the parser reports -1, it falls back to the "orientation" column of a content query.
     * Any exception gives 0, and the stream is always closed in finally.
     */
    public static int getImageOrientation(Uri imageUri) {
        int orientation = 0;
        InputStream input = null;
        try {
            input = AppUtils.getAppContext2().getContentResolver().openInputStream(imageUri);
            orientation = new DefaultImageHeaderParser().getOrientation(input, Glide.get(MmsApp.getContext()).getArrayPool());
            // -1 from the parser means no orientation was found. queryOrientation can itself
            // return -1, which is passed through unchanged.
            if (-1 == orientation) {
                orientation = queryOrientation(MmsApp.getContext(), imageUri);
            }
        } catch (Exception e) {

            return 0;
        } finally {
            if (input != null) {
                try {
                    input.close();
                } catch (IOException e) {
                }
            }
        }
        return orientation;

    }

    /**
     * Precondition: the slideshow must be simple, or IllegalArgumentException is thrown. Only the
     * first slide is used, and an image is preferred over a vCard. A slide with neither starts
     * nothing.
     */
    public static void viewSimpleSlideshow(Context context, Slideshow slideshow) {
        if (!slideshow.isSimple()) {
            throw new IllegalArgumentException("viewSimpleSlideshow() called on a non-simple slideshow");
        }

        MmsPart part = slideshow.get(0);
        Attachment attachment = null;
        if (part.hasImage()) {
            attachment = part.getImage();
        } else if (part.hasVcard()) {
            attachment = part.getVcard();
        }

        if (attachment != null) {
            Intent intent   = new Intent(Intent.ACTION_VIEW);
            // The read grant lets the viewer read the content URI.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // A write grant is added as well, so the viewer may also change the URI's content.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            // The attachment URI is converted by AppUtils.getContentFileUri before it is handed to
            // the viewer together with the attachment's content type.
            Uri uri = AppUtils.getContentFileUri(attachment.getUri());
            AppLog.logDefault("", "viewSimpleSlideshow uri: "+uri);
            intent.setDataAndType(uri,attachment.getContentType());
            // On ICS or later the viewer is told not to finish on completion.
            if (AppUtils.isIcsOrLater()) {
                intent.putExtra("android.intent.extra.finishOnCompletion", false);
            }
            AppUtils.startActivitySafely(context, intent);
        }
    }

    /**
     * Maps an EXIF orientation code from 1 to 8 to a pair whose source is a rotation in degrees
     * and whose target is "-1" or "-2". Both default to "0". For example, ori 5 gives source "90"
     * and target "-1", and ori 4 gives target "-2" with source "0". Code 1, or any unknown value,
     * stays ("0", "0").
     */
    public static ArrowPair getRotationInfo(int ori){
		ArrowPair ap=new ArrowPair("0", "0");
		 // The two single checks (2 and 4) touch only the target. The if/else chain below then
		 // sets the source, and for 5 and 7 also the target.
		 if(ori==2)
			 ap.setTarget("-1");
	     if(ori==4)
	    	 ap.setTarget("-2");
		 if(ori==6){
			 ap.setSource("90");
		 }else if(ori==3){
			 ap.setSource("180");
		 }else if(ori==8){
			 ap.setSource("270");
		 }else if(ori==5){
			 ap.setSource("90");
			 ap.setTarget("-1");
		 }else if(ori==7){
			 ap.setSource("270");
			 ap.setTarget("-1");
		 }
		return ap;
	}

    /**
     * Looks up the phone number in this order: the custom number saved in preferences, then the
     * TelephonyManager of the first active subscription, then the default TelephonyManager. Only a
     * null cache triggers a lookup, so an empty string, once cached, is kept. A null result is
     * looked up again on the next call.
     */
    public static String getLine1Number(Context context) {
        if (lineNumber == null) {
            String number = AppPrefs.getCustomPhoneNumber(context, -1);
            if (!StringUtils.isEmpty(number)) {
                lineNumber = number;
            } else {
                // Devices that support subscriptions try the per-subscription manager first. A
                // missing or empty subscription list throws, which the generic catch logs. A
                // missing platform method raises NoSuchMethodError, which is swallowed.
                if (AppUtils.supportsSubscriptionApi()) {
                    try {
                        int subscriptionId = SubscriptionManager.from(context)
                                .getActiveSubscriptionInfoList().get(0).getSubscriptionId();
                        TelephonyManager manager = null;
                        try {
                            manager = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE))
                                    .createForSubscriptionId(subscriptionId);
                        } catch (Exception e) {
                        }
                        if (manager != null) {
                            lineNumber = manager.getLine1Number();
                        }
                    } catch (NoSuchMethodError e) {
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Runs when the subscription path gave nothing, including after a swallowed
                // failure.
                if (StringUtils.isEmpty(lineNumber)) {
                    lineNumber = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
                }
            }
        }
        return lineNumber;
    }

    /**
     * Returns the last ten characters of the number when AppUtils asks for trimming, the
     * keep-full-number preference is off, and the number is longer than ten. For example,
     * "+11234567890" (12 characters) becomes "1234567890". Otherwise the number is returned as is,
     * which can be null.
     */
    public static String getDisplayLine1Number(Context context) {
        String number = getLine1Number(context);
        if (AppUtils.shouldTrimLineNumber(context) && !AppPrefs.isKeepFullLineNumber(context) && !TextUtils.isEmpty(number)
                && number.length() > 10) {
            String trimmed = number.substring(number.length() - 10);
            if (!TextUtils.isEmpty(trimmed)) {
                AppLog.logError("", "orig number=" + number + ",res=" + trimmed);
                return trimmed;
            }
        }
        return number;
    }
    
    /**
     * Sets read=1 on the unread messages of thread holderId through the thread URI, then asks
     * NotificationHelper to refresh that thread's notifications. The refresh runs only after the
     * update returns.
     */
    public static void markThreadRead(final Context context, final long holderId) {
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        QueryHelper.update(context, context.getContentResolver(),
                ContentUris.withAppendedId(Telephony.Threads.CONTENT_URI, holderId),
                values, "read=0", null);

        NotificationHelper.updateForThread(context, holderId);
    }

    /**
     * Marks one WAP push row read, through the wap-push-messages path of the MmsSms URI. The id is
     * concatenated into the selection, and the read=0 clause leaves rows that are already read
     * untouched.
     */
    public static void markWapPushRead(final Context context, final long holderId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        cr.update(Uri.withAppendedPath(Telephony.MmsSms.CONTENT_URI, "wap-push-messages"),
                values, "(read=0) AND _id =" + holderId, null);
    }

    /**
     * Touches only inbox SMS rows with this id that are still unread.
     */
    public static void markSmsRead(final Context context, final long holderId) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        cr.update(Telephony.Sms.Inbox.CONTENT_URI, values, "(read=0) AND _id =" + holderId, null);
    }
    
    /**
     * Same as markSmsRead, but against the MMS inbox URI.
     */
    public static void markMmsRead(final Context context, final long holderId,boolean isPrivacyMode) {
        ContentResolver cr = context.getContentResolver();
        ContentValues values = new ContentValues(1);
        values.put("read", 1);

        cr.update(Telephony.Mms.Inbox.CONTENT_URI, values, "(read=0) AND _id =" + holderId, null);
    }

    /**
     * Looks for an AMR audio recorder by trying a series of package names from a1 strings,
     * stopping at the first that is installed. getApplicationIcon is used as the installed check:
     * it throws NameNotFoundException for a missing package, which moves on to the next candidate.
     * A toast appears only when every candidate is missing. A context that is not an Activity does
     * nothing.
     */
    public static void startAudioPicker(Context context,int reqResult) {
        if(context instanceof Activity) {
            try {
                String amrPackage = hcautz.getInstance().a1("B27CF09BB24870AC315E783FA9E86D67D9785E896B31CBCAA71166376D9EE2BF");
                String keyStr = hcautz.getInstance().a1("B27C0E9BB24870AC315E783FA9E86D67D9785E896B31CBCAEED131E4E4DEA6FF23D63AE7AE9E1339");
                Drawable d = context.getPackageManager().getApplicationIcon(amrPackage);

                // The first two candidates are started directly as an explicit ACTION_GET_CONTENT
                // component for "audio/amr".
                if (d != null) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    String contentType = "audio/amr";
                    intent.setType(contentType);
                    intent.setClassName(amrPackage, keyStr);
                    ((Activity) context).startActivityForResult(intent, reqResult);
                }
            } catch (PackageManager.NameNotFoundException e) {
                try {
                    String amrPackage = hcautz.getInstance().a1("297C1013211E54D8AD68E4754A73711806BD899BEC70622A");
                    String keyStr = hcautz.getInstance().a1("297CDD13211E54D8AD68E4754A7371184CE4506F1B82B946DDCE7A55ABF31FA1DB9DFD17D6701D3D");
                    Drawable d = context.getPackageManager().getApplicationIcon(amrPackage);
                    if (d != null) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        String contentType = "audio/amr";
                        intent.setType(contentType);
                        intent.setClassName(amrPackage, keyStr);
                        ((Activity) context).startActivityForResult(intent, reqResult);
                    }
                } catch (PackageManager.NameNotFoundException e2) {
                    try {
                        String amrPackage = hcautz.getInstance().a1("46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF");
                        String keyStr = hcautz.getInstance().a1("46DA583EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BFB7917CE4CFBB5DFBAF900804C52C8C3CFF2FE12D6B8BC4FC778D06624E94244");
                        Drawable d = context.getPackageManager().getApplicationIcon(amrPackage);
                        if (d != null) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            String contentType = "audio/amr";
                            intent.setType(contentType);
                            intent.setClassName(amrPackage, keyStr);
                            // For the third candidate, when its component resolves, a separate
                            // intent with a different action and a mime_type extra is started
                            // instead. When it does not resolve, the candidate is retried with
                            // another class name.
                            if (context.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                                Intent intentAudio = new Intent(hcautz.getInstance().a1("C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
                                intentAudio.putExtra("mime_type", "audio/amr");

                                ((Activity) context).startActivityForResult(intentAudio, reqResult);
                            } else {
                                intent.setClassName(amrPackage, hcautz.getInstance().a1("46DA0E3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BFB7917CE4CFBB5DF23D63AE7AEE91339"));
                                if (context.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                                    ((Activity) context).startActivityForResult(intent, reqResult);
                                }
                            }
                        }
                    } catch (PackageManager.NameNotFoundException e3) {
                        try {
                            String amrPackage = hcautz.getInstance().a1("46DA5D3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9384BAB4FFFE9D4EB");
                            String keyStr = hcautz.getInstance().a1("46DA103EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C95DE91F006BE96185D219F39424BFD28489F34E6377106FC073FB571BAEE982A1");
                            Drawable d = context.getPackageManager().getApplicationIcon(amrPackage);
                            if (d != null) {
                                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                                String contentType = "audio/amr";
                                intent.setType(contentType);
                                intent.setClassName(amrPackage, keyStr);
                                // The fourth candidate follows the same pattern as the third: an
                                // activity that resolves starts the separate intent, and otherwise
                                // the explicit intent is started only when it resolves.
                                if (context.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                                    Intent intentAudio = new Intent(hcautz.getInstance().a1("C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
                                    intentAudio.putExtra("mime_type", "audio/amr");
                                    ((Activity) context).startActivityForResult(intentAudio, reqResult);
                                } else {
                                    intent.setClassName(amrPackage, keyStr);
                                    if (context.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                                        ((Activity) context).startActivityForResult(intent, reqResult);
                                    }
                                }
                            }
                        } catch (PackageManager.NameNotFoundException e4) {
                            Toast.makeText(context, context.getString(R.string.system_norecordinng), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        }
    }
    
    
    /**
     * Starts the system video capture screen for a result, limited by the size permission in
     * MyInfoCache. The default of 10485760 is 10 × 1024 × 1024 bytes. A limit of zero or less
     * shows a "size limit exceeded" toast instead. With a non-Activity context the intent is built
     * but never started.
     */
    public static void startVideoCapture(Context context, int reqResult) {
        long sizeLimit = Long.parseLong(MyInfoCache.getInstance().getPermissionOrDefault(16, "10485760"));

        if (sizeLimit > 0) {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Quality is passed as the double 0.9.
            captureIntent.putExtra("android.intent.extra.videoQuality", 0.9);
            captureIntent.putExtra(hcautz.getInstance().a1("C112FF87ABE99E9B92AEC83CF35EA1C11FC0DFA73A41B0306B90C2FDF4FC4791"),
                    Long.parseLong(String.valueOf(sizeLimit)));
            // The duration limit comes from the ro.media.enc.lprof.duration system property, or 60
            // when it is not set.
            captureIntent.putExtra("android.intent.extra.durationLimit",
                    SystemProperties.getInt("ro.media.enc.lprof.duration", 60).intValue());
            captureIntent.putExtra(hcautz.getInstance().a1("8EC61A0F10EFCE6D9B3B0D6C2E595BAF"), hcautz.getInstance().a1("32D12FDD63991195"));

            captureIntent.putExtra("android.intent.extra.sizeLimit",
                    Long.parseLong(String.valueOf(sizeLimit)));
            captureIntent.putExtra(hcautz.getInstance().a1("C1121A87ABE99E9B3324843F114EAC2141913E32AE9BA9B6163E66BA413AF723D616C3D8F384F6A1063656C1C1FCCC23"),
                    Long.parseLong(String.valueOf(sizeLimit)));
             captureIntent.putExtra(hcautz.getInstance().a1("5D924B18EE9195ECE354CF804ADC9473"), true);

            if(context instanceof Activity){
                ((Activity)context).startActivityForResult(captureIntent, reqResult);
            }
        } else {
            Toast.makeText(context, context.getString(R.string.exceed_message_size_limitation), Toast.LENGTH_SHORT).show();
        }
    }
    
    
    /**
     * Saves the bitmap as a JPEG part of the message at uri, at quality 80. Failures are thrown as
     * MmsException.
     */
    public static Uri saveBitmapToMms(Context context, Uri uri,
                                       Bitmap bitmap) throws MmsException {
        return MessageUtils.saveBitmapToMmsWithQuality(context, uri, bitmap, false);
    }

    /**
     * Compresses to JPEG at quality 80, or 100 when the flag is set. The part is named after the
     * current time in milliseconds: 12345 gives content id "Image12345" and location
     * "Image12345.jpg". It is stored under the message id parsed from the last segment of uri, and
     * the URI of the stored part is returned.
     */
    public static Uri saveBitmapToMmsWithQuality(Context context, Uri uri,
                                                 Bitmap bitmap, boolean forFacebook) throws MmsException {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        if (!forFacebook)
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        else
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outputStream);
        PduPart pduPart = new PduPart();
        pduPart.setContentType("image/jpeg".getBytes());
        long milli = System.currentTimeMillis();
        String imgName = "Image" + milli;
        pduPart.setContentLocation((imgName + ".jpg").getBytes());
        pduPart.setContentId(imgName.getBytes());
        pduPart.setData(outputStream.toByteArray());
        PduPersister pduPersister = PduPersister.getPduPersister(context
                .getApplicationContext());

        // ContentUris.parseId takes the numeric last path segment of uri as the owning message id.
        return MessageSender.persistPart(pduPersister, pduPart, ContentUris.parseId(uri));
    }

    /**
     * Same steps as saveBitmapToMms at quality 80, but an MmsException is logged and null is
     * returned instead.
     */
    public static Uri saveBitmapToMmsQuietly(Context context, Uri uri,
                                             Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, outputStream);
        PduPart pduPart = new PduPart();
        pduPart.setContentType("image/jpeg".getBytes());
        long milli = System.currentTimeMillis();
        String imgName = "Image" + milli;
        pduPart.setContentLocation((imgName + ".jpg").getBytes());
        pduPart.setContentId(imgName.getBytes());
        pduPart.setData(outputStream.toByteArray());
        PduPersister pduPersister = PduPersister.getPduPersister(context
                .getApplicationContext());
        Uri msgUri = null;
        try {
            msgUri = MessageSender.persistPart(pduPersister, pduPart,
                    ContentUris.parseId(uri));
        } catch (MmsException e) {
            AppLog.logMessage("",e.toString());
        }
        return msgUri;
    }

    public static Uri saveVcardFile(Context context, Uri uri,
                                    String vCard, String name) throws MmsException {
        name=name+".vcf";
        String path=MmsPlusLinkUtils.getMmsCacheDir() + name;
        CommonUtils.ensureParentDirectory(path);
        AppUtils.writeStringToFile2(vCard,path);
        return  Uri.fromFile(new File(path));
    }

    /**
     * Finds unread inbox MMS rows, in one thread or in all threads when threadId is -1, whose type
     * and rr columns match the fixed codes in the selection. It then asks whether to send read
     * reports for them. runnable, when not null, runs once whichever way things end. The exception
     * is a null cursor, which returns without running it.
     */
    public static void confirmSendReadReports(final Context context, long threadId, final int requiredMsgId, final Runnable runnable) {
        String selection = threadId != -1L
                ? "m_type = 132 AND read = 0 AND rr = 128 AND thread_id = " + threadId
                : "m_type = 132 AND read = 0 AND rr = 128";
        Cursor c = QueryHelper.query(context, context.getContentResolver(),
                Telephony.Mms.Inbox.CONTENT_URI, new String[] { "_id", "m_id" },
                selection, null, null);
        if (c == null) {
            return;
        }

        final Map<String, String> map = new HashMap<String, String>();
        try {
            // With no matching rows no dialog is shown, and runnable runs at once.
            if (c.getCount() == 0) {
                if (runnable != null) {
                    runnable.run();
                }
                return;
            }

            while (c.moveToNext()) {
                final Uri uri = ContentUris.withAppendedId(Telephony.Mms.CONTENT_URI, c.getLong(0));
                final String meggageId = c.getString(1);

                // Keyed by the m_id column, with the sender address as the value. Two rows with
                // the same m_id keep only the last address.
                map.put(meggageId, MessageTextResolver.getFromAddress(context, uri));
            }
        } finally {
            // The cursor is closed before the dialog opens. The listeners use only the copied map.
            c.close();
        }

        showReadReportConfirm(context, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Yes queues one read report per distinct m_id, using the sender address and
                // requiredMsgId, and then runs runnable.
                for (Map.Entry<String, String> entry : map.entrySet()) {
                    MmsSender.queueOutgoingMessage(context, entry.getValue(),
                            entry.getKey(), requiredMsgId);
                }
                if(runnable != null) {
                    runnable.run();
                }
             }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(final DialogInterface dialog, final int which) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        }, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * Builds the cancelable yes/no dialog used by confirmSendReadReports and wires its three
     * listeners. Each listener decides whether the caller's follow-up runs.
     */
    private static void showReadReportConfirm(Context context, DialogInterface.OnClickListener positiveClick,
            DialogInterface.OnClickListener negativeClick, DialogInterface.OnCancelListener cancelListener) {
        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(context);
        builder.setCancelable(true);
        builder.setTitle(R.string.confirm);
        builder.setMessage(R.string.message_send_read_report);
        builder.setPositiveButton(R.string.yes, positiveClick);
        builder.setNegativeButton(R.string.no, negativeClick);
        builder.setOnCancelListener(cancelListener);
        builder.show();
    }

    /**
     * Empties the shared concurrent map.
     */
    public static void clearCache() {
        Map<String, String> map = MessageUtils.cache;
        if (map != null) {
            map.clear();
        }
    }

    /**
     * Returns false for every input.
     */
    public static boolean isSpecialAddress(String addr) {
        return false;
    }

    /**
     * Returns false for every input and context.
     */
    public static boolean isSpecialAddressInContext(String addr, Context cxt) {
        return false;
    }

    /**
     * Turns subjects that only mean "no subject" into null. The check is a case-insensitive match
     * against the resource string array. Null or empty subjects are returned unchanged. The array
     * is loaded once, so later calls reuse the first strings even if resources change.
     */
    public static String cleanMmsSubject(Context context, String subject) {
        if (TextUtils.isEmpty(subject)) {
            return subject;
        }
        if (emptySubjectStrings == null) {
            emptySubjectStrings = context.getResources().getStringArray(R.array.empty_subject_strings);
        }
        int len = emptySubjectStrings.length;
        for (int i = 0; i < len; i++) {
            if (subject.equalsIgnoreCase(emptySubjectStrings[i])) {
                return null;
            }
        }
        return subject;
    }

    /**
     * Starts the crop screen for the chat background, with orientation-specific crop sizes from
     * AppUtils. In master mode the crop intent gets mode 1 and no output path. Otherwise it gets
     * mode 2 and writes to the portrait or landscape path from AppPrefs. Non-Activity contexts do
     * nothing.
     */
    public static void pickBackgroundImage(Context context, Uri uri, int requestCode,boolean isMaster,boolean isPortrait) {
        if (context instanceof Activity) {
            AppLog.logMessage("","select image3");
            String filePath="";
            String fileName="";
            if(isPortrait) {
                filePath = AppPrefs.backgroundPath;
                fileName = "hc_background.png";
            }else{
                filePath =AppPrefs.backgroundLandPath;
                fileName = "hc_background_land.png";
            }
            Intent intent;
            // The existence check looks at filePath, but the empty placeholder is made by fileName
            // in the app's private files directory. Both failure types are only logged.
            if (!isMaster && !new File(filePath).exists()) {
                try {
                    FileOutputStream outStream = context.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("",e.toString());
                } catch (IOException e) {
                    AppLog.logMessage("",e.toString());
                }
            }

            if (isMaster) {
                intent = IntentHelper.createCropIntent(context,
                        uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait), 1,
                        null);
            } else {
                intent = IntentHelper.createCropIntent(context, uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait),
                        2, filePath);
            }

            ((Activity) context).startActivityForResult(intent,
                    requestCode);
        }
    }


    /**
     * Same flow as pickBackgroundImage, with per-contact file names. The contact id is first
     * stripped of symbols by AppUtils. An id of "12" gives "<prefix>_12.png" as the output path
     * and "hc_background_12.png" as the placeholder.
     */
    public static void pickContactBackground(Context context, Uri uri, int requestCode, String contactId,boolean isMaster,boolean isPortrait) {
        if (context instanceof Activity) {
            AppLog.logMessage("","select image4");
            contactId= AppUtils.stripSymbols(contactId);
            String filePath="";
            String fileName="";
            if(isPortrait) {
                filePath = AppPrefs.contactBackgroundPrefix+"_" + contactId + ".png";
                fileName = "hc_background_"  + contactId + ".png";
            }else{
                filePath =AppPrefs.contactBackgroundLandPrefix +"_"+ contactId + ".png";
                fileName = "hc_background_land_"  + contactId + ".png";
            }
            Intent intent;
            if (!isMaster && !new File(filePath).exists()) {

                try {
                    FileOutputStream outStream = context.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("",e.toString());
                } catch (IOException e) {
                    AppLog.logMessage("",e.toString());
                }
            }

            if (isMaster) {
                intent = IntentHelper.createCropIntent(context,
                        uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait), 1,
                        null);
            } else {
                intent = IntentHelper.createCropIntent(context, uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait),
                        2, filePath);
            }

            ((Activity) context).startActivityForResult(intent,
                    requestCode);
        }
    }

    /**
     * Same flow as pickBackgroundImage, for the conversation-list background. The paths come from
     * the convlist AppPrefs fields, and the placeholder names start with "hc_convlist_background".
     */
    public static void pickConversationBackground(Context context, Uri uri, int requestCode,boolean isMaster,boolean isPortrait) {
        if (context instanceof Activity) {
            AppLog.logMessage("","select image2");
            String filePath="";
            String fileName="";
           if(isPortrait) {
               filePath = AppPrefs.convlistBackgroundPath;
               fileName = "hc_convlist_background.png";
           }else{
               filePath =AppPrefs.convlistBackgroundLandPath;
               fileName = "hc_convlist_background_land.png";
           }
            Intent intent;

            AppLog.logMessage("","return data modal="+isMaster);
            if (!isMaster && !new File(filePath).exists()) {
                try {
                    FileOutputStream outStream = context.openFileOutput(fileName,
                            Context.MODE_PRIVATE);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("",e.toString());
                } catch (IOException e) {
                    AppLog.logMessage("",e.toString());
                }
            }

            if (isMaster) {
                intent = IntentHelper.createCropIntent(context,
                        uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait), 1,
                        null);
            } else {
                intent = IntentHelper.createCropIntent(context, uri, AppUtils.getCropWidth(isPortrait), AppUtils.getCropHeight(isPortrait),
                        2, filePath);
            }

            ((Activity) context).startActivityForResult(intent,
                    requestCode);
        }
    }

    /**
     * Any image type, offered through a chooser.
     */
    public static void pickImage(Context context, int requestCode) {
        MessageUtils.pickImageIntent(context, requestCode, "image/*");
    }

    /**
     * Any video type, through the same chooser as pickImage.
     */
    public static void pickVideo(Context context, int requestCode) {
        MessageUtils.pickImageIntent(context, requestCode, "video/*");
    }

    /**
     * Starts a square crop for the account picture, with each side equal to display density × 100
     * pixels: density 2.0 gives 200 × 200, and 2.75 gives 275. Unlike the background pickers, the
     * placeholder file is made whenever the path is missing, in both modes.
     */
    public static void pickAccountPicture(Context context, Uri uri, int requestCode,boolean master) {
        if (context instanceof Activity) {
            AppLog.logMessage("","select image5");
            if (!new File(AppPrefs.accountPicturePath).exists()) {
                try {
                    FileOutputStream outStream = context.openFileOutput("hc_account_picture.png",
                            Context.MODE_PRIVATE);
                    outStream.flush();
                    outStream.close();
                } catch (FileNotFoundException e) {
                    AppLog.logMessage("",e.toString());
                } catch (IOException e) {
                    AppLog.logMessage("",e.toString());
                }
            }

            Intent intent;

            if (master) {
                intent = IntentHelper.createCropIntent(context,
                        uri, (int) (AppUtils.getDisplayDensity() * 100), (int) (AppUtils.getDisplayDensity() * 100), 1,
                        null);
            } else {
                intent = IntentHelper.createCropIntent(context,
                        uri, (int) (AppUtils.getDisplayDensity() * 100), (int) (AppUtils.getDisplayDensity() * 100), 2,
                        AppPrefs.accountPicturePath);
            }


            ((Activity) context).startActivityForResult(intent,
                    requestCode);
        }
    }

    /**
     * Fragment version of startAudioPicker: the result goes to the fragment, and each intent also
     * carries the MMS size limit. Each candidate package from a1 strings is checked with
     * getApplicationIcon, and NameNotFoundException moves on to the next one. The last candidate
     * uses its own MIME type and extras and catches every exception, and only its failure shows
     * the "no recorder" toast.
     */
    public static void pickAudioFragment(Fragment context, int requestCode) {
        Context originContext = context.getContext();
        if (originContext instanceof Activity) {
            long sizeLimit = Long.parseLong(MyInfoCache.getInstance().getPermissionOrDefault(16, "10485760"));
            try {
                // A first candidate that is installed but has no icon returns without trying the
                // others.
                if (originContext.getPackageManager().getApplicationIcon(hcautz.getInstance().a1("B27CF09BB24870AC315E783FA9E86D67D9785E896B31CBCAA71166376D9EE2BF")) == null) {
                    return;
                }
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("audio/amr");
                intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                intent.setClassName(hcautz.getInstance().a1("B27CF09BB24870AC315E783FA9E86D67D9785E896B31CBCAA71166376D9EE2BF"),
                        hcautz.getInstance().a1("B27C0E9BB24870AC315E783FA9E86D67D9785E896B31CBCAEED131E4E4DEA6FF23D63AE7AE9E1339"));
                context.startActivityForResult(intent, requestCode);
                return;
            } catch (PackageManager.NameNotFoundException e) {
            }
            try {
                // When the second candidate is installed, its picker starts and the method ends.
                // The later candidates are reached only through its NameNotFoundException.
                if (originContext.getPackageManager().getApplicationIcon(hcautz.getInstance().a1("297C1013211E54D8AD68E4754A73711806BD899BEC70622A")) != null) {
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/amr");
                    intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                    intent.setClassName(hcautz.getInstance().a1("297C1013211E54D8AD68E4754A73711806BD899BEC70622A"),
                            hcautz.getInstance().a1("297CDD13211E54D8AD68E4754A7371184CE4506F1B82B946DDCE7A55ABF31FA1DB9DFD17D6701D3D"));
                    context.startActivityForResult(intent, requestCode);
                }
            } catch (PackageManager.NameNotFoundException e2) {
                try {
                    if (originContext.getPackageManager().getApplicationIcon(hcautz.getInstance().a1("46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF")) == null) {
                        return;
                    }
                    Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                    intent.setType("audio/amr");
                    intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                    intent.setClassName(hcautz.getInstance().a1("46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF"),
                            hcautz.getInstance().a1("46DA583EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BFB7917CE4CFBB5DFBAF900804C52C8C3CFF2FE12D6B8BC4FC778D06624E94244"));
                    // As in startAudioPicker, a component that resolves starts the separate action
                    // intent with a mime_type extra and then returns.
                    if (originContext.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                        Intent intentAudio = new Intent(hcautz.getInstance().a1("C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
                        intentAudio.putExtra("mime_type", "audio/amr");
                        context.startActivityForResult(intentAudio, requestCode);
                        intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                        return;
                    }
                    intent.setClassName(hcautz.getInstance().a1("46DAF03EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BA71166376DE9E2BF"),
                            hcautz.getInstance().a1("46DA0E3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9502F4259A750D73BFB7917CE4CFBB5DF23D63AE7AEE91339"));
                    if (originContext.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                        context.startActivityForResult(intent, requestCode);
                    }
                    return;
                } catch (PackageManager.NameNotFoundException e3) {
                }
                try {
                    String pkgName = hcautz.getInstance().a1("46DA5D3EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C9384BAB4FFFE9D4EB");
                    String actionName = hcautz.getInstance().a1("46DA103EDB7582CBC112FC87ABE99E9BBC816FE51D6CB0C95DE91F006BE96185D219F39424BFD28489F34E6377106FC073FB571BAEE982A1");

                    if (originContext.getPackageManager().getApplicationIcon(pkgName) != null) {
                        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                        intent.setType("audio/amr");
                        intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                        intent.setClassName(pkgName, actionName);
                        if (originContext.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                            Intent intentAudio = new Intent(hcautz.getInstance().a1("C1128287ABE99E9B3324843F114EAC2141913E32AE9BA9B6CA471A3E908637CA8D3D7F8BE0FCA64B"));
                            intentAudio.putExtra("mime_type", "audio/amr");
                            intent.putExtra("android.intent.extra.sizeLimit", Long.parseLong(String.valueOf(sizeLimit)));
                            context.startActivityForResult(intentAudio, requestCode);
                        } else {
                            intent.setClassName(pkgName, actionName);

                            if (originContext.getPackageManager().queryIntentActivities(intent, 0).size() >= 1) {
                                context.startActivityForResult(intent, requestCode);
                            }
                        }
                    }

                } catch (PackageManager.NameNotFoundException e4) {
                    try {
                        String pkgName = hcautz.getInstance().a1("9E881084E4F89403954CAC9CDAD2AE9806BD899BEC66622A");
                        String actionName = hcautz.getInstance().a1("9E88DD84E4F89403954CAC9CDAD2AE9885CF07FA5A3107AE843ADC6A90B3CA35DB9DFD17D6661D3D");

                        if (originContext.getPackageManager().getApplicationIcon(pkgName) != null) {
                            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                            intent.setType(hcautz.getInstance().a1("A039F0157CA2427EA71166376D61E2BF"));
                            intent.putExtra(hcautz.getInstance().a1("32D12FDD63991195"), true);
                            // The size extra for this candidate comes from
                            // AppUtils.getMmsSizeLimit, not from the MyInfoCache permission used
                            // by the others.
                            intent.putExtra(hcautz.getInstance().a1("C1121A87ABE99E9B3324843F114EAC2141913E32AE9BA9B6163E66BA413AF723D616C3D8F384F6A1063656C1C1FCCC23"), AppUtils.getMmsSizeLimit(originContext));
                            intent.setClassName(pkgName, actionName);
                            context.startActivityForResult(intent, requestCode);
                        }
                    } catch (Exception e5) {
                        Toast.makeText(originContext, originContext.getString(R.string.system_norecordinng), Toast.LENGTH_SHORT).show();
                    }

                }
            }
        }
    }

    /**
     * Opens the system ringtone picker without its default and silent entries, titled with the
     * select-audio string.
     */
    public static void startRingtonePicker(Context context, int requestCode) {
        if (context instanceof Activity) {
            Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_DEFAULT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_SHOW_SILENT, false);
            intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE,
                    context.getString(R.string.select_audio));
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Starts OnlineGalleryActivity for a result, only when the context is an Activity.
     */
    public static void startContactSelector(Context context, int requestCode) {
        if (context instanceof Activity) {
            Intent intent = new Intent();
            intent.setClass(context, OnlineGalleryActivity.class);
            ((Activity) context).startActivityForResult(intent, requestCode);
        }
    }

    /**
     * Fragment version of startVideoCapture, with the same extras and the same non-positive size
     * check. The toast and the Activity check use the fragment's context, but the result goes to
     * the fragment.
     */
    public static void startVideoCaptureFragment(Fragment context, int requestCode) {
        Context originContext = context.getContext();

        long sizeLimit = Long.parseLong(MyInfoCache.getInstance().getPermissionOrDefault(16, "10485760"));
        if (sizeLimit > 0) {
            Intent captureIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            captureIntent.putExtra("android.intent.extra.videoQuality", 0.9);
            captureIntent.putExtra(hcautz.getInstance().a1("C112FF87ABE99E9B92AEC83CF35EA1C11FC0DFA73A41B0306B90C2FDF4FC4791"),
                    Long.parseLong(String.valueOf(sizeLimit)));
            captureIntent.putExtra("android.intent.extra.durationLimit",
                    SystemProperties.getInt("ro.media.enc.lprof.duration", 60).intValue());

            captureIntent.putExtra(hcautz.getInstance().a1("8EC61A0F10EFCE6D9B3B0D6C2E595BAF"), hcautz.getInstance().a1("32D12FDD63991195"));
            captureIntent.putExtra("android.intent.extra.sizeLimit",
                    Long.parseLong(String.valueOf(sizeLimit)));
            captureIntent.putExtra(hcautz.getInstance().a1("C1121A87ABE99E9B3324843F114EAC2141913E32AE9BA9B6163E66BA413AF723D616C3D8F384F6A1063656C1C1FCCC23"), Long.parseLong(String.valueOf(sizeLimit)));
            captureIntent.putExtra(hcautz.getInstance().a1("5D924B18EE9195ECE354CF804ADC9473"), true);
            if(originContext instanceof Activity){
                context.startActivityForResult(captureIntent, requestCode);
            }
        } else {
            Toast.makeText(originContext, originContext.getString(R.string.exceed_message_size_limitation), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Wraps a GET_CONTENT intent for the given MIME type in a chooser with no title. Non-Activity
     * contexts start nothing.
     */
    private static void pickImageIntent(Context context, int requestCode, String type) {
        if (context instanceof Activity) {
            AppLog.logMessage("", "select image1");
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType(type);

            Intent chooser = Intent.createChooser(intent, null);
            ((Activity) context).startActivityForResult(chooser, requestCode);
        }
    }

    /**
     * Null gives "". Otherwise the address's decoded string is returned.
     */
    public static String getAddressString(Context context, MmsAddress address) {
        return address != null ? address.getString() : "";
    }

    /**
     * A dialog with one yes button whose click only closes it.
     */
    public static void showSimpleDialog(Context context, String title,String message) {
        ThemedAlertDialog.Builder builder    = ThemedAlertDialog.Builder
                .createAdaptive(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes,null);
        builder.show();
    }

    /**
     * Uses AppUtils formatting with the date-format preference.
     */
    public static String formatMessageDate(Context context, long when) {

        return AppUtils.formatMessageTime(context, when, AppUtils.getDateFormatPref(context));
    }
    
    /**
     * Reads the system's 24-hour setting and then formats as formatDateWithOptions does.
     */
    public static String formatDateTime(Context context, long when,
            boolean shorter) {
        boolean use24Hour = is24HourFormat(context);
        return formatDateWithOptions(context, when, shorter, use24Hour);
    }

    /**
     * Same as formatSmartDate with the conversation-list flag off.
     */
    public static String formatDateWithOptions(Context context, long when,
                                               boolean shorter, boolean use24Hour) {
        return formatSmartDate(context, when, shorter, use24Hour, false);
    }

    /**
     * Picks a format by comparing when with now in the local time zone. shorter always uses a
     * time-only format pair, chosen by the 24-hour flag. Otherwise the same calendar day uses one
     * pair, and another day in the same year uses a list-specific format or getTimeFormat2. A
     * different year keeps the default date format.
     */
    public static String formatSmartDate(Context context, long when,
                                         boolean shorter, boolean use24Hour, boolean conversationList) {

        DateFormat format = AppUtils.getDateFormat(context);
        Date nowDate = new Date(System.currentTimeMillis());
        Date whenDate = new Date(when);

        if (shorter) {
            if (conversationList) {
                format = use24Hour ? AppUtils.getDateFormat6(context)
                        : AppUtils.getDateFormat5(context);
            } else {
                format = use24Hour ? AppUtils.getDateFormat(context)
                        : AppUtils.getTimeFormat(context);
            }
        } else {
            if (whenDate.getYear() == nowDate.getYear()) {
                if (whenDate.getMonth() == nowDate.getMonth()
                        && whenDate.getDate() == nowDate.getDate()) {
                    format = use24Hour ? AppUtils.getDateFormat3(context)
                            : AppUtils.getDateFormat2(context);
                } else {
                    if (conversationList) {

                        // Adding one day to when lands in today only for a time yesterday, so the
                        // localized "yesterday" text replaces a date in the list. A time on the
                        // last day of the previous year does not reach this check, because the
                        // year test above already fails.
                        if (DateUtils.isToday(when+DateUtils.DAY_IN_MILLIS)){
                            return context.getString(R.string.yesterday);
                        }
                        format = AppUtils.getFileDateFormat(context);
                    } else {
                        format = AppUtils.getTimeFormat2(context);
                    }
                }
            }
        }

        return format.format(whenDate);
    }

    /**
     * Package-private wrapper over the platform 24-hour setting.
     */
    static boolean is24HourFormat(final Context context) {
        return android.text.format.DateFormat.is24HourFormat(context);
    }

    /**
     * Only shorter changes the format, using the same four choices as formatSmartDate. Otherwise
     * the default date format is used whatever the day.
     */
    public static String formatDateForDisplay(Context context, long when,
            boolean shorter, boolean use24Hour, boolean conversationList) {

        DateFormat format = AppUtils.getDateFormat(context);
        Date nowDate = new Date(System.currentTimeMillis());
        Date whenDate = new Date(when);

        if (shorter) {
            format = conversationList ? (use24Hour ? AppUtils
                    .getDateFormat6(context) : AppUtils.getDateFormat5(context))
                    : (use24Hour ? AppUtils.getDateFormat(context) : AppUtils
                            .getTimeFormat(context));
        }

        return format.format(whenDate);
    }
    
    /**
     * Reads an address and its numeric type from two cursor columns. Empty addresses give "". A
     * non-zero type is passed to MessageSender.toEncodedValue, unless
     * AppUtils.isMmsSubjectEncoding is on.
     */
    public static String getCursorAddress(Cursor cursor, int columnNumberIdx, int colIdx) {
        String number = cursor.getString(columnNumberIdx);
        int numbType = cursor.getInt(colIdx);


        if (TextUtils.isEmpty(number)) {
            return "";
        } else {
            if (numbType != 0 && !AppUtils.isMmsSubjectEncoding(AppUtils.getAppContext2())) {
                number = MessageSender.toEncodedValue(numbType, number).getString();
            }
            return number;
        }

    }

    /**
     * Same rule as getCursorAddress, but takes the number and its type directly instead of from a
     * cursor.
     */
    public static String formatAddress(String number, int numbType) {
        if (TextUtils.isEmpty(number)) {
            return "";
        } else {
            if (numbType != 0 && !AppUtils.isMmsSubjectEncoding(AppUtils.getAppContext2())) {
                number = MessageSender.toEncodedValue(numbType, number).getString();
            }
            return number;
        }

    }

    /**
     * True for any valid email and for any string made only of digits, a leading '+', and the
     * separator characters. Because the stripped result of "" is "", the empty string also counts
     * as valid.
     */
    public static boolean isValidPhoneNumber(String addr) {
        String phoneNumber = normalizePhoneNumber(addr);
        return phoneNumber != null;
    }

    /**
     * Emails are returned unchanged. Phone numbers come back with separators removed: "+1 (555)
     * 010-1234" becomes "+15550101234". Any other character gives null.
     */
    public static String normalizePhoneNumber(String addr) {
        if(AppUtils.isValidEmail(addr))
            return addr;

        String normalized = stripPhoneNumber(addr);
        if (normalized != null) {

            return normalized;
        }
        return null;
    }

    /**
     * Builds the digit string one character at a time and gives up with null at the first
     * character that is neither a digit nor a separator. A '+' is kept only while nothing has been
     * kept yet, so " +1" gives "+1" and "1+2" gives "12".
     */
    private static String stripPhoneNumber(String addr) {
        StringBuilder sb = new StringBuilder();
        int sz = addr.length();

        for (int i = 0; i < sz; i++) {
            char c = addr.charAt(i);
            if (c == '+' && sb.length() == 0) {
                sb.append(c);
            } else if (Character.isDigit(c)) {
                sb.append(c);
            } else if (separatorMap.get(Character.valueOf(c)) != null) {

                continue;
            } else {
                return null;
            }
        }

        return sb.toString();
    }

    /**
     * Copies each span's URL in array order. An empty array gives an empty list.
     */
    public static ArrayList<String> getUrlsFromUrlSpans(URLSpan[] urlSpans) {
        int len = urlSpans.length;
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            URLSpan span = urlSpans[i];
            urls.add(span.getURL());
        }
        return urls;
    }

    /**
     * Takes the url of each span's LinkSpec tag and skips spans whose tag is null. A tag of
     * another type throws ClassCastException.
     */
    public static ArrayList<String> getSpanUrls(TaggedClickableSpan[] urlSpans) {
        int len = urlSpans.length;
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < len; i++) {

            TaggedClickableSpan taggedSpan = urlSpans[i];

            LinkSpec spec = (LinkSpec) taggedSpan.getTag();
            if (spec != null)
                urls.add(spec.url);
        }
        return urls;
    }

    /**
     * Handles a mix of span kinds. URLSpan gives its URL, TaggedClickableSpan gives its LinkSpec
     * url, and other ClickableSpan types are left out.
     */
    public static ArrayList<String> getUrls(ClickableSpan[] urlSpans) {
        int len = urlSpans.length;
        ArrayList<String> urls = new ArrayList<String>();
        for (int i = 0; i < len; i++) {
            ClickableSpan span = urlSpans[i];
            if (span instanceof URLSpan) {
                URLSpan urlSpan = (URLSpan) span;
                urls.add(urlSpan.getURL());
            } else if (span instanceof TaggedClickableSpan) {
                TaggedClickableSpan taggedSpan = (TaggedClickableSpan) span;

                LinkSpec spec = (LinkSpec) taggedSpan.getTag();
                urls.add(spec.url);
            }

        }
        return urls;
    }

    /**
     * Starts from the app's launch intent, switches it to SENDTO and sets an "sms:" URI with the
     * number appended as is, so "5550100" gives "sms:5550100".
     */
    public static Intent buildSmsIntent(Context context, boolean isMms, String number) {
        Intent intent = ActivityLauncher.getInstance().createLaunchIntent(context);
        intent.setAction(Intent.ACTION_SENDTO);
        intent.setData(Uri.parse("sms:" + number));


        return intent;
    }

    /**
     * Shrinks an image off the main thread and hands the resulting part to callback through
     * handler. A null context or a finishing Activity returns without calling back. The byte
     * budget is AppUtils.getMaxMmsSize × 1024 − 5000: a 300 gives 302200 bytes. The size bound is
     * 4096 × 4096 in high-quality mode and 800 × 600 otherwise.
     */
    public static void resizeImage(final Context context, final Uri uri, final Handler handler,
                                   final ResizeCallback callback, final boolean highQuality) {
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        final ProgressDialog2 dialog = AppUtils.showProgressDialog(context, context.getText(R.string.image_too_large),
                context.getText(R.string.compressing), true, false);
        new Thread(new Runnable() {
            @Override
            public void run() {
                PduPart part;
                try {
                    ImageMetadata resizer = new ImageMetadata(context, uri);
                    resizer.setScaleEnabled(true);
                    if (highQuality) {
                        part = resizer.getResizedPart(4096, 4096, AppUtils.getMaxMmsSize(context) * 1024 - 5000, resizer.getContentType());
                    } else {
                        part = resizer.getResizedPart(800, 600, AppUtils.getMaxMmsSize(context) * 1024 - 5000, resizer.getContentType());
                    }
                } finally {
                    dialog.dismiss();
                }
                // The resized bytes are written to a cache file named after the part, and the
                // part's data URI is set to that plain path, which has no scheme.
                if (part != null) {
                    String name = new String(part.getName());
                    String path = MmsPlusLinkUtils.getMmsCacheDir() + name;
                    CommonUtils.ensureParentDirectory(path);
                    File file = new File(path);
                    AppUtils.writeBytesToFile(part.getData(), file);
                    AppLog.logMessage("", "resizeImage Finish filePath: " + path);
                    part.setDataUri(Uri.parse(path));
                }
                final PduPart result = part;
                // The callback is posted to handler so it runs on that handler's thread, even when
                // part is null.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResized(result);
                    }
                });
            }
        }).start();
    }

    /**
     * A yes/no confirmation: yes runs reBlackListClick, and no just closes the dialog.
     */
    public static void confirmBlacklist(Context context, final DialogInterface.OnClickListener reBlackListClick) {
        ThemedAlertDialog.Builder.createAdaptive(context).setTitle(R.string.confirm).
                setMessage(context.getString(R.string.add_more_conversation_to_blacklist_dialog_msg)).
                setPositiveButton(R.string.yes, reBlackListClick).
                setNegativeButton(R.string.no, null).show();
    }

    /**
     * Asks whether to blacklist a conversation, with an upload checkbox that starts checked. Every
     * "%s" in the message text is replaced by the address. On yes the conversation is added
     * through BlacklistManager. When the box is still checked, its messages are also uploaded on a
     * new thread by conversation id.
     */
    public static void showBlacklistUploadDialog(final Context context, final ConversationHeader conversationHeader, String conversationAddress) {
        View v= DialogViewFactory.inflateCheckboxView(context);
        TextView tv= (TintTextView)v.findViewById(R.id.tv);
        final TintCheckBox checkBox=(TintCheckBox) v.findViewById(R.id.confirm_cb);
        ((TintTextView)v.findViewById(R.id.sub_tv)).setText(context.getString(R.string.str_upload_blacklist_sub));


        tv.setText(context.getString(R.string.dialog_blacklist_content).replace("%s", conversationAddress));
        checkBox.setText(context.getString(R.string.str_upload_blacklist));
        checkBox.setChecked(true);

        ThemedAlertDialog.Builder.createAdaptive(context).setView(v).setTitle(R.string.confirm).
                setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if(checkBox.isChecked()){
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    SpamAddressManager.uploadMessagesByCid(conversationHeader.getConversation().get_id());
                                }
                            }).start();

                        }
                        BlacklistManager.getInstance(context).addConversation(conversationHeader.getConversation());

                    }
                }).
                setNegativeButton(R.string.no, null).show();
    }

    /**
     * Same dialog as confirmBlacklist, but the message names the number through a literal "%s"
     * replacement.
     */
    public static void confirmBlacklistNumber(Context context, final DialogInterface.OnClickListener reBlackListNumberClick, String blackListNumber) {
        ThemedAlertDialog.Builder.createAdaptive(context).setTitle(R.string.confirm).
                setMessage(context.getString(R.string.dialog_blacklist_content).replace("%s", blackListNumber)).
                setPositiveButton(R.string.yes, reBlackListNumberClick).
                setNegativeButton(R.string.no, null).show();
    }

    /**
     * Get the thread recipient with recipient id
     *
     * @param cxt  Context
     * @param tid  The thread id of the message
     *
     * @return recipients
     */
    public static String getThreadRecipients(Context cxt, long tid) {
        String[] projection = new String[] {
                Telephony.Threads.RECIPIENT_IDS
        };

        Uri.Builder uriBuild = Telephony.Threads.CONTENT_URI.buildUpon();
        uriBuild.appendQueryParameter("simple", "true");
        String selection = "_id=" + tid;
        // When AppUtils reports the special app installed on a pre-ICS platform, the SQL
        // line-comment marker "--" is added to the end of the selection.
        if (AppUtils.isSpecialAppInstalled(cxt) && !AppUtils.isIcsOrLater()){
            selection += "--";
        }
        Cursor c = QueryHelper.query(cxt, cxt.getContentResolver(), uriBuild.build(), projection,
                selection,
                null, null);
        if (c != null) {
            try {
                // Exactly one row is required. No row, several rows, a null cursor, or an empty
                // address string all give null.
                if ((c.getCount() == 1) && c.moveToFirst()) {
                    String recipients = getCanonicalAddressString(cxt, c.getString(0), true);
                    if (!TextUtils.isEmpty(recipients)) {
                        return recipients;
                    }
                }
            } finally {
                c.close();
            }
        }
        return null;
    }


    /**
     * Returns the message count of thread tid from the simple threads query. It returns -1 when
     * the cursor is null or the query does not return exactly one row.
     */
    public static int getThreadMessageCount(Context cxt, long tid) {
        String[] projection = new String[] {
                Telephony.Threads.MESSAGE_COUNT
        };

        Uri.Builder uriBuild = Telephony.Threads.CONTENT_URI.buildUpon();
        uriBuild.appendQueryParameter("simple", "true");

        Cursor c = QueryHelper.query(cxt, cxt.getContentResolver(), uriBuild.build(), projection,
                "_id=" + tid,
                null, null);
        int messageCount=-1;
        if (c != null) {
            try {
                if ((c.getCount() == 1) && c.moveToFirst()) {
                    messageCount=c.getInt(0);
                }
            } finally {
                c.close();
            }
        }
        return messageCount;
    }

    /**
     * Splits the id list on single spaces and runs one canonical-address query per id. It reads
     * the column named by the a1 string from the first row. Found addresses are joined with ';',
     * and ids with no row are skipped: for "3 7" with no row for 7, the result is only the address
     * for 3. When nothing is found it returns null, not an empty builder.
     */
    private static StringBuilder getCanonicalAddresses(Context cxt,
                                                       String pduString) {
        StringBuilder bReturn = new StringBuilder();
        String[] pdus = pduString.split(" ");

        boolean first = true;
        for (String pdu : pdus) {
            String canonicalids = null;

            Cursor c = QueryHelper.query(cxt, cxt.getContentResolver(),
                    Uri.parse("content://mms-sms/canonical-address/" + pdu),
                    new String[] { hcautz.getInstance().a1("1697DE4D82FEE071") }, null,
                    null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        canonicalids = c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }

            if (canonicalids != null) {
                if (first) {
                    first = false;
                } else {
                    bReturn
                            .append(";");
                }
                bReturn.append(canonicalids);
            }
        }
        if (bReturn.length() == 0) {
            return null;
        } else {
            return bReturn;
        }
    }

    /**
     * Same lookup as getCanonicalAddresses, but when containValueCloud is false it returns null on
     * the first id, before any query runs.
     */
    private static StringBuilder getCanonicalAddressesFiltered(Context cxt,
                                                               String pduString, boolean containValueCloud) {

        StringBuilder bReturn = new StringBuilder();
        String[] pdus = pduString.split(" ");

        boolean first = true;
        for (String pdu : pdus) {
            String canonicalids = null;

            if (!containValueCloud) {
                return null;
            }
            Cursor c = QueryHelper.query(cxt, cxt.getContentResolver(),
                    Uri.parse("content://mms-sms/canonical-address/" + pdu),
                    new String[] { hcautz.getInstance().a1("1697DE4D82FEE071") }, null,
                    null, null);
            if (c != null) {
                try {
                    if (c.moveToFirst()) {
                        canonicalids = c.getString(0);
                    }
                } finally {
                    c.close();
                }
            }

            if (canonicalids != null) {
                if (first) {
                    first = false;
                } else {
                    bReturn
                            .append(";");
                }
                bReturn.append(canonicalids);
            }
        }
        if (bReturn.length() == 0) {
            return null;
        } else {
            return bReturn;
        }
    }

    /**
     * Routes an item to a details builder. MMS rows with box type 128 or 132 get the full MMS
     * details, and 130 gets the notification details. Any other MMS box type gives "" after a log
     * line. Everything that is not MMS gets the SMS details.
     */
    public static String getMessageDetails(Context context, MessageItem msgItem) {
        if (msgItem == null) {
            return null;
        }

        if (msgItem.isMms()) {
            switch (msgItem.boxType) {
                case 128:
                case 132:
                    return getMmsDetails(context, msgItem);
                case 130:
                    return getMmsNotificationDetails(context, msgItem);
                default:
                    AppLog.logInfoDirect("", "No details could be retrieved.");
                    return "";
            }
        }
        return getSmsDetails(context, msgItem);
    }

    /**
     * Loads the PDU at the item's URI and rebuilds its slideshow to get the total size. It then
     * appends localized lines for the type, sender (retrieved messages only), recipients, Bcc,
     * date, subject, priority and size. A failed load or an empty slideshow gives the "cannot get
     * details" text.
     */
    private static String getMmsDetails(Context context, MessageItem msgItem) {
        // A notification row is handed to getMmsNotificationDetails here as well.
        if (msgItem.boxType == 130) {
            return getMmsNotificationDetails(context, msgItem);
        }

        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        Uri uri = msgItem.uri;
        int totalSize;
        DatedPdu pdu;

        try {
            PduPersister p = PduPersister.getPduPersister(context
                    .getApplicationContext());
            pdu = (DatedPdu) p.load(uri);
            Slideshow slideshow = Slideshow.createFromPduBody(context, pdu.getBody(),
                    false);
            if (slideshow != null) {
                // Converting back to a PDU body here only feeds a log line and does not change the
                // text built below.
                PduBody pb = slideshow.toPduBody();
                if (pb != null) {
                    AppLog.logMessage("","pb="+AppUtils.getAddressFromNumber(pb));
                }
            }
            if (slideshow == null) {
                return context.getResources().getString(R.string.cannot_get_details);
            }
            totalSize = slideshow.getTotalMessageSize();
        } catch (MmsException e) {
            AppLog.logInfoError("","Failed to load the message: " + uri, e);
            return context.getResources().getString(R.string.cannot_get_details);
        }

        details.append(res.getString(R.string.message_type_label));
        details.append(res.getString(R.string.multimedia_message));

        boolean isNotificationPdu = pdu instanceof RetrieveConf;
        if (isNotificationPdu) {
            String from = getAddressString(context,
                    ((RetrieveConf) pdu).getFrom());
            details.append('\n');
            details.append(res.getString(R.string.from_label));
            details.append(
                    TextUtils.isEmpty(from) ? res.getString(R.string.hidden_sender_address)
                            : from);
        }

        // Address(es)
        details.append('\n');
        details.append(res.getString(R.string.to_address_label));
        MmsAddress[] to = pdu.getTo();
        MmsAddress[] cc;
        // Cc is taken from a RetrieveConf or a PduHeaders2 PDU, and other PDU types have none. To
        // and Cc share one line, joined by ",".
        if (isNotificationPdu) {
            cc = ((RetrieveConf) pdu).getCc();
        } else if (pdu instanceof PduHeaders2) {
            cc = ((PduHeaders2) pdu).getCc();
        } else {
            cc = null;
        }
        if (to != null && to.length > 0) {
            if (cc != null && cc.length > 0) {
                AppLog.logMessage("","c value="+MmsAddress.concat(cc));
                details.append(MmsAddress.concat(to) + "," + MmsAddress.concat(cc));

            } else {
                AppLog.logMessage("","to value="+MmsAddress.concat(to));
                details.append(MmsAddress.concat(to));

            }
        } else {
            if (cc != null && cc.length > 0) {
                AppLog.logMessage("","c2 value="+MmsAddress.concat(cc));
                details.append(MmsAddress.concat(cc));

            } else {
                AppLog.logInfoDirect("","recipient list is empty!");

            }

        }
        if(pdu instanceof PduHeaders2) {
            MmsAddress[] bcc = ((PduHeaders2) pdu).getBcc();
            if (bcc != null && bcc.length > 0) {
                details.append('\n');
                details.append(res.getString(R.string.bcc_label));
                details.append(MmsAddress.concat(bcc));
            }
        }

        details.append('\n');
        // The sent/saved/received label depends on the item's MMS box type. Any box other than
        // drafts or inbox counts as sent.
        if (msgItem.typeCode == Telephony.Mms.MESSAGE_BOX_DRAFTS) {
            details.append(res.getString(R.string.saved_label));
        } else if (msgItem.typeCode == Telephony.Mms.MESSAGE_BOX_INBOX) {
            details.append(res.getString(R.string.received_label));
        } else {
            details.append(res.getString(R.string.sent_label));
        }
        // PDU dates are in seconds, so they are multiplied by 1000 for the millisecond formatter.
        details.append(AppUtils.formatDateAndTime(context, pdu.getDate() * 1000L));

        // Subject
        details.append('\n');
        details.append(res.getString(R.string.subject_label));
        MmsAddress sub = pdu.getSubject();
        if (sub != null ) {
            String subStr = sub.getString();
            // The subject length is added to the slideshow size before the size line is written.
            totalSize += subStr.length();
            details.append(subStr);
        }

        // Priority
        details.append('\n');
        details.append(res.getString(R.string.priority_label));
        details.append(getPriorityText(context, pdu.getPriority()));

        details.append('\n');
        details.append(res.getString(R.string.message_size_label));
        // Rounds up to whole units of 1000 bytes: 1000 gives 1, 1001 gives 2, and 0 gives 1
        // because -1 / 1000 truncates to 0.
        details.append((totalSize - 1) / 1000 + 1);
        details.append(" KB");

        return details.toString();
    }

    /**
     * Returns the NAI for a slot, Base64-encoded as UTF-8 with no line wrap, so "ab" becomes
     * "YWI=". On Lollipop and later the system property is read first. When that is empty,
     * TelephonyManager's getNai(int) is called by reflection, and if that fails the property is
     * read again. An empty result is returned without encoding.
     */
    public static String getNai(Context ctx, int slot) {

        TelephonyManager tm =(TelephonyManager)ctx.getSystemService(Context.TELEPHONY_SERVICE);
        String mnc;
        if (AppUtils.isLollipopOrLater()) {
            mnc = SystemProperties.get("persist.radio.cdma.nai");
            AppLog.logMessage(TAG, "nai50=" + mnc);
        } else {
            mnc = "";
        }
        try{
            if(StringUtils.isEmpty(mnc))
            {
                try {
                    Method getNai = tm.getClass().getMethod("getNai", int.class);
                    Class.forName("android.telephony.SubscriptionManager");
                    // The slot argument is passed through SubscriptionManager.getSlotIndex before
                    // getNai is invoked.
                    int slotId = SubscriptionManager.getSlotIndex(slot);
                    String nai = (String) getNai.invoke(tm, slotId);
                    AppLog.logMessage(TAG, "new ani=" + nai);
                    mnc = nai;
                } catch (Exception e) {
                    mnc = SystemProperties.get("persist.radio.cdma.nai");
                }
            }
            AppLog.logInfo(TAG,"MmsConfig.getNai: nai=" + mnc);

            if (!StringUtils.isEmpty(mnc)) {
                String mmsc = null;
                if (!StringUtils.isEmpty(mmsc)) {
                    mnc = mnc + mmsc;
                }
                byte[] encoded;
                try {
                    encoded = Base64.encode(mnc.getBytes("UTF-8"), Base64.NO_WRAP);
                } catch (UnsupportedEncodingException e) {
                    encoded = Base64.encode(mnc.getBytes(), Base64.NO_WRAP);
                }
                try {
                    mnc = new String(encoded, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    mnc = new String(encoded);
                }
            }
        }catch (Exception e){
        }
        return mnc;
    }

    /**
     * Builds the details of an MMS download notification: sender, expiry, subject, message class
     * and size. The PDU loaded at the item's URI is cast to NotificationIndPdu. An MmsException
     * gives the "cannot get details" text.
     */
    private static String getMmsNotificationDetails(Context context, MessageItem msgItem) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();
        Uri uri = msgItem.uri;
        NotificationIndPdu pdu;

        try {
            PduPersister p = PduPersister.getPduPersister(context
                    .getApplicationContext());
            pdu = (NotificationIndPdu) p.load(uri);
        } catch (MmsException e) {
            AppLog.logInfoError("","Failed to load the message: " + uri, e);
            return context.getResources().getString(R.string.cannot_get_details);
        }

        details.append(res.getString(R.string.message_type_label));
        details.append(res.getString(R.string.multimedia_notification));

        // From: (if there is)
        String from = getAddressString(context, pdu.getFrom());
        details.append('\n');
        details.append(res.getString(R.string.from_label));
        details.append(
                TextUtils.isEmpty(from) ? res.getString(R.string.hidden_sender_address) : from);

        details.append('\n');
        // Expiry is in seconds, multiplied by 1000, and formatted in the short style.
        details.append(res.getString(R.string.expire_on,
                formatDateTime(context, pdu.getExpiry() * 1000L, true)));

        // Subject
        details.append('\n');
        details.append(res.getString(R.string.subject_label));
        MmsAddress sub  = pdu.getSubject();
        if (sub!= null) {
            details.append(sub.getString());
        }

        // Message class
        details.append('\n');
        details.append(res.getString(R.string.message_class_label));
        // The message-class bytes are decoded with the platform's default charset.
        details.append(new String(pdu.getMessageClass()));

        // Message size
        details.append('\n');
        details.append(res.getString(R.string.message_size_label));
        // Rounds up to whole KiB: 1025 bytes gives 2, and 0 gives 0.
        details.append(
                String.valueOf((pdu.getMessageSize() + 1023L) / 1024L));
        details.append(context.getString(R.string.kilobyte));

        return details.toString();
    }

    /**
     * Queries uri and reads the "orientation" column of the first row. No rows or no such column
     * gives 0. Any exception during the query gives -1, which callers such as getImageOrientation
     * pass on.
     */
    public static int queryOrientation(Context context, Uri uri) {
        Cursor cursor = null;
        int orientation;
        try {
            cursor = context.getContentResolver().query(uri, null, null, null, null);
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int columnIndex = cursor.getColumnIndex("orientation");
                if (columnIndex >= 0) {
                    orientation = cursor.getInt(columnIndex);
                } else {
                    orientation = 0;
                }
            } else {
                orientation = 0;
            }
        } catch (Exception e) {
            return -1;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return orientation;
    }

    /**
     * Maps the PDU priority value: 128 is low, 130 is high, and every other value is normal.
     */
    public static String getPriorityText(Context context, int priority) {
        Resources res = context.getResources();
        if (priority == 128) {
            return res.getString(R.string.priority_low);
        }
        if (priority == 130) {
            return res.getString(R.string.priority_high);
        }
        return res.getString(R.string.priority_normal);
    }

    /**
     * Builds SMS details: type, a From or To label chosen by AppUtils.isSpecialType, the item's
     * sender, and the date label and value. When the message row's first column is non-empty, its
     * "address" column replaces the item's address for the timestamp lookup only. Stored timestamp
     * info, when present, adds two more dates.
     */
    private static String getSmsDetails(Context context, MessageItem msgItem) {
        StringBuilder details = new StringBuilder();
        Resources res = context.getResources();

        details.append(res.getString(R.string.message_type_label));
        details.append(res.getString(R.string.text_message));

        details.append('\n');
        int type = msgItem.typeCode;
        if (AppUtils.isSpecialType(type)) {
            details.append(res.getString(R.string.to_address_label));
        } else {
            details.append(res.getString(R.string.from_label));
        }

        String addr = msgItem.getFrom();
        details.append(addr);

        details.append('\n');
        if (type == Telephony.Sms.MESSAGE_TYPE_DRAFT) {
            details.append(res.getString(R.string.saved_label));
        } else if (type == Telephony.Sms.MESSAGE_TYPE_INBOX) {
            details.append(res.getString(R.string.received_label));
        } else {
            details.append(res.getString(R.string.sent_label));
        }
        long msgDate = msgItem.receivedTime;
        String dateStr = AppUtils.formatDateAndTime(context,msgDate);
        details.append(dateStr);
        String id=msgItem.bodyPreview;
        String address=msgItem.address;
        Cursor cursor=null;
        try{
            cursor =context.getContentResolver().query(
                    msgItem.uri, null,
                    null,
                    null,
                    null);
            if(cursor != null&&cursor.moveToNext()&&!StringUtils.isEmpty(cursor.getString(0))){
                if(cursor.getColumnIndex("address")>=0)
                    address=cursor.getString(cursor.getColumnIndex("address"));
                AppLog.logMessage("","dateStr="+dateStr+",addr="+addr+",createor="+(cursor.getColumnIndex("creator")>=0?cursor.getString(cursor.getColumnIndex("creator")):"")+",text="+
                        (cursor.getColumnIndex("body")>=0?cursor.getString(cursor.getColumnIndex("body")):""));
            }
        }finally{
            if(cursor!=null)
                cursor.close();
        }
        // The lookup key combines the address with bodyPreview. The stored value is expected to
        // hold at least two comma-separated millisecond values: first when the other party sent
        // the message, then when it was received here.
        String result=MessageSender.loadTimestampInfo(MessageSender.buildMessageKey(address, id), msgDate, context);
        if (!StringUtils.isEmpty(result)) {
            String[] infos = result.split(",");
            details.append("\n\n");
            details.append(context.getString(R.string.str_additional_info)+"\n");

            details.append(context.getString(R.string.timestamp_ppl_sent_memsage)+":\n");

            // The send time is shifted back by the AppUtils telephony value in hours: a value of 8
            // subtracts 28,800,000 ms.
            details.append(AppUtils.formatDateAndTime(context,(Long.parseLong(infos[0])-AppUtils.getTelephonyIntValue(context)*3600000))+"\n");
            details.append(context.getString(R.string.timestamp_received_memsage)+":\n");
            details.append(AppUtils.formatDateAndTime(context,(Long.parseLong(infos[1]))));
        }

        return details.toString();
    }

    /**
     * Loads one message by id from MessageProvider.MESSAGES_URI as a ConversationItem. No row, or
     * an MmsException, gives null. Any other exception is logged with the URI and rethrown. The
     * cursor is closed in every case.
     */
    public static MessageItem loadMessageBundle(Context context, long id) {

        MessageItem item = null;
        Uri uri = ContentUris.withAppendedId(MessageProvider.MESSAGES_URI, id);

        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = new ConversationItem(context, cursor);
            }
        } catch (MmsException e) {
            e.printStackTrace();
        }catch (Exception e) {
            e.printStackTrace();
            Log.d("", "load msg uri: " + uri);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Reads header 147 as an encoded string and header 146 as an octet, and returns them as "res
     * text=...,code=...". Any failure gives "".
     */
    public static String getResponseText(GenericPdu pp) {
        try{
            PduHeaders2 pdu=MessageSender.getPduHeaders(pp);
            MmsAddress sub  = PduHeaderValues.getEncodedStringValue(pdu, 147);
            return "res text="+(sub != null ? sub.getString() : "")+",code="+ PduHeaderValues.getOctet(pdu, 146);
        }catch (Exception e){
            return "";
        }
    }

    /**
     * Same lookup as loadMessageBundle but builds a Message2. Every exception is logged with the
     * URI and rethrown.
     */
    public static Message2 loadMessageItem(Context context, long id) {
        Message2 item = null;
        Uri uri = ContentUris.withAppendedId(MessageProvider.MESSAGES_URI, id);
        Cursor cursor = null;
        try {
            cursor = QueryHelper.query(context, context.getContentResolver(), uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item = new Message2(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.d("", "load msg uri: " + uri);
            throw e;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }
    
    
    /**
     * Loads a row from PrivacyProvider.MESSAGE_URI as a PrivacyMessageItem. No row or an
     * MmsException gives null.
     */
    public static MessageItem loadSmsMessage(Context context,long id){
        MessageItem item=null;
        Uri uri = ContentUris.withAppendedId(PrivacyProvider.MESSAGE_URI, id);
        Cursor cursor=null;
        try{
            cursor=QueryHelper.query(context, context.getContentResolver(), uri, null, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                item=new PrivacyMessageItem(context,cursor);
            }
        }catch(MmsException e){
            e.printStackTrace();
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }
        return item;
    }

    /**
     * Reads the "value" column of the first row whose name matches the a1 argument, from the URI
     * given by another a1 string. It returns null when no row matches or when an SQLException is
     * logged.
     */
    private static String getMmsWapProfileUrl(Context context) {
        final Uri uriProfile = Uri.parse(hcautz.getInstance().a1("BCD3514F2E015E1C738DCC679203380CFAE4B3A91A757DD094B2774B85B3B81A"));
        final ContentResolver resolver = context.getContentResolver();
        final String selection  = "name=?";
        final String[] selArgs  = new String[] { hcautz.getInstance().a1("708C5E14DFFEF627F4B0DC0DC603B9E03BD4EB2595293A38") };
        final String[] cols     = new String[] { "value" };

        String profile = null;

        Cursor cursor = null;
        try {
            cursor = resolver.query(
                    uriProfile, cols, selection, selArgs, null);
            if (cursor.moveToNext()) {
                profile = cursor.getString(0);
            }
        } catch (SQLException e) {
            AppLog.logInfoError("","Can't get key mms_x_wap_profile_url from " + uriProfile, e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        if (profile != null) {
            AppLog.logMessage("mms_x_wap_profile_url", profile);
        }

        return profile;
    }

	/**
	 * A yes/no confirmation for discarding a message: yes runs the given listener, and no only
	 * closes the dialog.
	 */
	public static void confirmDiscardMessage(Context context, final DialogInterface.OnClickListener reBlackListClick) {
        ThemedAlertDialog.Builder.createAdaptive(context).setTitle(R.string.discard_message).
                setMessage(R.string.discard_message_reason).
                setPositiveButton(R.string.yes, reBlackListClick).
                setNegativeButton(R.string.no, null).show();
    }

    /**
     * Spells out the time left until targetTime in days, hours and minutes, skipping zero units
     * and ending with a trailing space. For example, 90,061,000 ms ahead is 90,061 s: 1 day, 1
     * hour, 1 minute. Whole days with no hours or minutes give only the day part. A past target,
     * or less than a minute left, gives "1 minute ".
     */
    public static String formatRemainingTime(Context context, long targetTime) {
        long seconds=targetTime-System.currentTimeMillis();
        seconds =seconds/1000;
        int days = (int) (seconds / (24 * 60 * 60));
        long secondsRemaining = seconds % (24 * 60 * 60);
        int hours = (int) (secondsRemaining / (60 * 60));
        int minutes = (int) (secondsRemaining % (60 * 60) / 60);
        String result="";
        if (days > 0) {
            if (days > 1) {
                result += days + " " + context.getString(R.string.velrodex_str_days) + " ";
            } else {
                result += days + " " + context.getString(R.string.velrodex_str_day) + " ";
            }
        }
        if (hours > 0) {
            if (hours > 1) {
                result += hours + " " +  context.getString(R.string.velrodex_str_hours) + " ";
            } else {
                result += hours + " " + context.getString(R.string.velrodex_str_hour)+ " ";
            }
        }
        if (minutes > 0) {
            if (minutes > 1) {
                result += minutes + " " + context.getString(R.string.velrodex_str_minutes) + " ";
            } else {
                result += minutes + " " + context.getString(R.string.velrodex_str_minute) + " ";
            }

        }else if(StringUtils.isEmpty(result)){
            result += "1 " + context.getString(R.string.velrodex_str_minute) + " ";
        }

        return result;
    }


    public static void prepareVideoAction(Context context, int requestCode) {
        boolean isActivity = context instanceof Activity;
    }


    /**
     * Pairs the platform's MMS user agent with its UA profile URL and lets
     * AppUtils.resolveMmsAgent adjust the pair.
     */
    public static ArrowPair getMmsUserAgentProfile(Context context){
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return AppUtils.resolveMmsAgent(new ArrowPair(tm.getMmsUserAgent(),tm.getMmsUAProfUrl()));
    }


    /**
     * Classifies a message by its slides. More than one slide gives 4. A single slide gives 2 for
     * a vCard, 4 for video plus image, 3 for video, 1 for an image and 0 for text, checked in that
     * order. A single slide with none of these gives 0 only when the PDU has a non-empty subject.
     * Everything else, including null input or zero slides, gives MessageItem.NO_VALUE.
     */
    public static int getMessageType(Slideshow dp, DatedPdu pdu) {
        if(dp!=null&&pdu!=null) {
            int count = dp.size();

            if (count > 1)
                return 4;
            else if (count == 1) {
                MmsPart part = dp.get(0);
                if (part.hasVcard())
                    return 2;
                if (part.hasVideo() && part.hasImage())
                    return 4;
                if (part.hasVideo())
                    return 3;
                if (part.hasImage())
                    return 1;
                if (part.hasText())
                    return 0;
                String subject = pdu.getSubject() != null ? pdu.getSubject().getString() : null;
                if (!TextUtils.isEmpty(subject)) {
                    return 0;
                }
            }
            return MessageItem.NO_VALUE;
        }
        return MessageItem.NO_VALUE;
    }


    /**
     * Classifies a slideshow using the TYPE_ numbering plus 5 for audio, and -1 for null, empty or
     * unknown. For a single slide the checks run in order, vCard first and audio after image. So a
     * slide with a vCard and an image gives 3, and one with an image and audio gives 1.
     */
    public static int getSlideshowType(Slideshow dp) {
        if(dp==null)
            return -1;
        int count=dp.size();

        if (count > 1)
            return 4;
        else if (count == 1) {
            MmsPart part = dp.get(0);
			if(part.hasVcard())
				return 3;
            if (part.hasVideo() && part.hasImage())
                return 4;
            if (part.hasVideo())
                return 2;
            if (part.hasImage())
                return 1;
            AppLog.logMessage("","slide="+part.toString());

            if (part.hasAudio())
                return 5;

            if (part.hasText()) {
                return 0;
            }
        }

        return -1;
    }

}
