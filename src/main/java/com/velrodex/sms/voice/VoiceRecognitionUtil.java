/*
 * Launches voice input for a compose screen from either an Activity or a Fragment, always after
 * confirming the RECORD_AUDIO permission. A stored voice setting picks the path: "0" opens
 * VoiceRecordActivity under the record request code, "1" opens a speech-to-text screen under the
 * main request code, and any other value asks the user through a two-item dialog whose chosen
 * index is saved as the new setting. Speech-to-text goes to the platform RecognizerIntent, or to
 * VoiceRecognitionActivity when the custom-recognition preference is on. Callers read results in
 * onActivityResult and must tell the two request codes apart.
 */
package com.velrodex.sms.voice;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.speech.RecognizerIntent;

import androidx.fragment.app.Fragment;

import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;

public class VoiceRecognitionUtil {

    // 语音搜索
    private static final String TAG = "VoiceRecognitionUtil";

    /**
     * Stored voice-setting value that selects the recording screen; it equals the string form of
     * dialog index 0, so choosing the first dialog item writes this value.
     */
    public static String TYPE_HC = "0";

    /**
     * Setting value for speech-to-text; it matches dialog index 1 as written by "" + whichButton.
     */
    public static String TYPE_GOOGLE = "1";

    /**
     * Called only when the user picks the first item of the choice dialog; the utility starts
     * nothing itself on that path and leaves the switch to recording to the implementer.
     */
    public static interface ChangeViewListener {
        public void changeView();
    }

    /**
     * Opens VoiceRecognitionActivity for a result on requestCode. Without RECORD_AUDIO it only
     * requests the permission and returns, so nothing launches on this call and the caller must
     * invoke it again once the grant arrives. When AppUtils.isSupported reports false, an alert is
     * shown instead. context builds the Intent and hosts the alert, while startActivity receives
     * the result.
     */
    public static void startVoiceFromActivity(Context context,
                                              Activity startActivity, int requestCode) {
        PermissionHelper helper = new PermissionHelper(MmsApp.getAppContext());
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(startActivity, permissions);
            return;
        }
        boolean b = AppUtils.isSupported(context);
        if (b) {
            Intent i = new Intent();
            i.setClass(context, VoiceRecognitionActivity.class);
            startActivity.startActivityForResult(i, requestCode);
        } else {
            AppUtils.showAlert(MmsApp.getAppContext().getString(ResourceIds.StringRes.recognizer_not_present), context);
        }
    }

    /**
     * Fragment form of startVoiceFromActivity: the permission is requested through the fragment's
     * host activity and the result returns to the fragment's onActivityResult under requestCode.
     * fragment.getActivity() is used for the request, so the fragment has to be attached.
     */
    public static void startVoiceFromFragment(Context context,
                                              Fragment fragment, int requestCode) {
        PermissionHelper helper = new PermissionHelper(context);
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(fragment.getActivity(), permissions);
            return;
        }
        boolean b = AppUtils.isSupported(context);
        if (b) {
            Intent i = new Intent();
            i.setClass(context, VoiceRecognitionActivity.class);
            fragment.startActivityForResult(i, requestCode);
        } else {
            AppUtils.showAlert(MmsApp.getAppContext().getString(ResourceIds.StringRes.recognizer_not_present), context);
        }
    }

    /**
     * Opens VoiceRecordActivity, which returns either an audio attachment or transcribed text, for
     * a result on requestCode. No recognizer check is made here; the permission gate behaves as in
     * startVoiceFromActivity.
     */
    public static void startRecordActivity(Context context,
                                           Activity startActivity, int requestCode) {

        PermissionHelper helper = new PermissionHelper(MmsApp.getAppContext());
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(startActivity, permissions);
            return;
        }
        Intent i = new Intent();
        i.setClass(context, VoiceRecordActivity.class);
        startActivity.startActivityForResult(i, requestCode);
    }

    /**
     * Fragment form of startRecordActivity; the result is delivered to the fragment.
     */
    public static void startRecordActivityFromFragment(Context context,
                                                       Fragment fragment, int requestCode) {

        PermissionHelper helper = new PermissionHelper(MmsApp.getAppContext());
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(fragment.getActivity(), permissions);
            return;
        }
        Intent i = new Intent();
        i.setClass(context, VoiceRecordActivity.class);
        fragment.startActivityForResult(i, requestCode);
    }


    /**
     * Entry point that routes by the stored voice setting. requestCode carries speech-to-text
     * results and recordRequestCode carries VoiceRecordActivity results. listener is only called
     * from the dialog's first item, but it must be non-null whenever the setting is unset and a
     * recognizer is present, since that path can reach it.
     */
    public static void startVoiceRecognition(final Activity activity,
                                             final int requestCode, final int recordRequestCode,
                                             final ChangeViewListener listener) {
        PermissionHelper helper = new PermissionHelper(MmsApp.getAppContext());
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(activity, permissions);
            return;
        }
        AppLog.logMessage(TAG, "startVoiceRecognition");
        // Read after the permission gate. Example: value "1" with the custom preference off and a
        // recognizer present starts RecognizerIntent.ACTION_RECOGNIZE_SPEECH under requestCode.
        String type = AppPrefs.getVoiceSetting(MmsApp.getInstance());

        if (TYPE_HC.equals(type)) {
            AppLog.logMessage(TAG, "start hc recording");
            startRecordActivity(activity, activity, recordRequestCode);

        } else if (TYPE_GOOGLE.equals(type)) {
            // The custom preference sends speech-to-text through VoiceRecognitionActivity;
            // otherwise the platform recognizer is launched directly with a free-form language
            // model and a prompt string.
            if (!AppPrefs.isCustomVoiceRecognition(activity)) {
                if (AppUtils.isSupported(activity)) {
                    AppLog.logMessage(TAG, "start google speech");
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, MmsApp.getAppContext().getString(
                            ResourceIds.StringRes.recognition_prompt_text));
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    AppUtils.showAlert(MmsApp.getAppContext().getString(ResourceIds.StringRes.recognizer_not_present), activity);
                }
            } else {
                AppLog.logMessage(TAG, "start hc convert");
                startVoiceFromActivity(activity, activity, requestCode);
            }
        } else {
            // Setting neither "0" nor "1": without a recognizer only recording is possible, so it
            // starts directly without asking; otherwise the user is asked to choose.
            if (!AppUtils.isSupported(activity)) {
                AppLog.logMessage(TAG, "start hc recording");
                startRecordActivity(activity, activity, recordRequestCode);
            } else {
                AppLog.logMessage(TAG, "dialog change");
                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                        .createAdaptive(activity);
                dialog.setTitleRes(ResourceIds.StringRes.privacy_select_to_restore_title);
                // Initial selection -1 leaves neither item checked. The items are in the order
                // recording then conversion, which is what lets the clicked index double as the
                // TYPE_HC or TYPE_GOOGLE value.
                dialog.singleChoiceSelected(new String[]{MmsApp.getAppContext().getString(
                        ResourceIds.StringRes.voice_recognition_sound), MmsApp.getAppContext().getString(
                        ResourceIds.StringRes.voice_recognition_conver_text)}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                // Saving before acting makes the choice stick: picking the second
                                // item writes "1", so the next call takes the TYPE_GOOGLE branch
                                // and the dialog is not shown again.
                                AppPrefs.setVoiceSetting("" + whichButton);
                                switch (whichButton) {
                                    case 0:
                                        // The first item starts no recording here; the caller's
                                        // changeView handles what follows.
                                        listener.changeView();
                                        break;

                                    case 1:
                                        // Same speech-to-text launch as the TYPE_GOOGLE branch
                                        // above, so the first use behaves like later ones.
                                        if (!AppPrefs.isCustomVoiceRecognition(activity)) {
                                            if (AppUtils.isSupported(activity)) {
                                                AppLog.logMessage(TAG, "start google speech");
                                                Intent intent = new Intent(
                                                        RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                                                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                                        RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                                intent.putExtra(RecognizerIntent.EXTRA_PROMPT, MmsApp.getAppContext().getString(
                                                        ResourceIds.StringRes.recognition_prompt_text));
                                                activity.startActivityForResult(intent, requestCode);
                                            } else {
                                                AppUtils.showAlert(MmsApp.getAppContext()
                                                        .getString(ResourceIds.StringRes.recognizer_not_present),
                                                        activity);
                                            }
                                        } else {
                                            AppLog.logMessage(TAG, "start hc convert");
                                            startVoiceFromActivity(activity, activity, requestCode);
                                        }

                                }
                                // Closes the dialog after either item; the cancel button closes it
                                // without saving a setting, so the dialog appears again on the
                                // next call.
                                dialog.dismiss();

                            }
                        });
                dialog.setCancelable(true);
                dialog.negativeButtonRes(ResourceIds.StringRes.cancel, null);

                dialog.show2();

            }
        }

    }

    /**
     * Fragment counterpart of startVoiceRecognition with the same routing; launches go through the
     * fragment so results come back to its onActivityResult.
     */
    public static void startVoiceRecognitionFromFragment(final Fragment fragment,
                                                         final int requestCode, final int recordRequestCode,
                                                         final ChangeViewListener listener) {
        PermissionHelper helper = new PermissionHelper(MmsApp.getAppContext());
        String[] permissions = {Manifest.permission.RECORD_AUDIO};
        if (!helper.hasAllPermissions(permissions)) {
            helper.requestPermissions(fragment.getActivity(), permissions);
            return;
        }
        // A Context despite its name; it builds intents, reads preferences and hosts alerts and
        // the dialog, and getContext returns null when the fragment is detached.
        final Context activity = fragment.getContext();
        AppLog.logMessage(TAG, "startVoiceRecognition");
        String type = AppPrefs.getVoiceSetting(MmsApp.getInstance());

        if (TYPE_HC.equals(type)) {
            AppLog.logMessage(TAG, "start hc recording");
            startRecordActivityFromFragment(activity, fragment, recordRequestCode);

        } else if (TYPE_GOOGLE.equals(type)) {
            if (!AppPrefs.isCustomVoiceRecognition(activity)) {
                if (AppUtils.isSupported(activity)) {
                    AppLog.logMessage(TAG, "start google speech");
                    Intent intent = new Intent(
                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, MmsApp.getAppContext().getString(
                            ResourceIds.StringRes.recognition_prompt_text));
                    fragment.startActivityForResult(intent, requestCode);
                } else {
                    AppUtils.showAlert(MmsApp.getAppContext().getString(ResourceIds.StringRes.recognizer_not_present), activity);
                }
            } else {
                AppLog.logMessage(TAG, "start hc convert");
                startVoiceFromFragment(activity, fragment, requestCode);
            }
        } else {
            if (!AppUtils.isSupported(activity)) {
                AppLog.logMessage(TAG, "start hc recording");
                startRecordActivityFromFragment(activity, fragment, recordRequestCode);
            } else {
                AppLog.logMessage(TAG, "dialog change");
                ThemedAlertDialog.Builder dialog = ThemedAlertDialog.Builder
                        .createAdaptive(activity);
                dialog.setTitleRes(ResourceIds.StringRes.privacy_select_to_restore_title);
                dialog.singleChoiceSelected(new String[]{MmsApp.getAppContext().getString(
                        ResourceIds.StringRes.voice_recognition_sound), MmsApp.getAppContext().getString(
                        ResourceIds.StringRes.voice_recognition_conver_text)}, -1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int whichButton) {
                                AppPrefs.setVoiceSetting("" + whichButton);
                                switch (whichButton) {
                                    case 0: {
                                        listener.changeView();
                                        break;
                                    }
                                    case 1:
                                        if (!AppPrefs.isCustomVoiceRecognition(activity)) {
                                            if (AppUtils.isSupported(activity)) {
                                                AppLog.logMessage(TAG, "start google speech");
                                                // Here the platform launch is wrapped so that any
                                                // exception from starting it, such as no activity
                                                // handling the intent, shows the same not-present
                                                // alert instead of propagating.
                                                try {
                                                    Intent intent = new Intent(
                                                            RecognizerIntent.ACTION_RECOGNIZE_SPEECH);

                                                    intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                                                            RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                                                    intent.putExtra(RecognizerIntent.EXTRA_PROMPT, MmsApp.getAppContext().getString(
                                                            ResourceIds.StringRes.recognition_prompt_text));
                                                    fragment.startActivityForResult(intent, requestCode);
                                                } catch (Exception e) {
                                                    AppUtils.showAlert(MmsApp.getAppContext()
                                                            .getString(ResourceIds.StringRes.recognizer_not_present),
                                                            activity);
                                                }
                                            } else {
                                                AppUtils.showAlert(MmsApp.getAppContext()
                                                                .getString(ResourceIds.StringRes.recognizer_not_present),
                                                        activity);
                                            }
                                        } else {
                                            AppLog.logMessage(TAG, "start hc convert");
                                            startVoiceFromFragment(activity, fragment, requestCode);
                                        }
                                }
                                // As in the activity form, the dialog closes after either choice.
                                dialog.dismiss();

                            }
                        });
                dialog.setCancelable(true);
                dialog.negativeButtonRes(ResourceIds.StringRes.cancel, null);

                dialog.show2();

            }
        }

    }

}
