/*
 * Runs the first-launch setup screen. It stages the guide images and texts in a timed animation
 * chain, then walks the user through becoming the default SMS app and granting
 * CommonContentActivity.PERMISSIONS. The click handler on permissionButton is the single decision
 * point: the back key, the helper's grant callback, onResume and the role-request result all
 * re-enter it through callOnClick. Once the app is default and no permission is missing, that
 * handler finishes the host activity, opens the next screen and starts the popup and sync
 * services. The isDefaultSmsApp flag gates the automatic re-entry from onResume, and the two
 * animator lists let onDestroy cancel every animation that was started.
 */
package com.velrodex.sms.ui2;

import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.dynamicanimation.animation.DynamicAnimation;
import androidx.dynamicanimation.animation.SpringAnimation;
import androidx.dynamicanimation.animation.SpringForce;

import com.velrodex.common.service.BackgroundKeepServiceManager;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.activity.ActivityUtil2;
import com.velrodex.sms.background.MessageSyncService2;
import com.velrodex.sms.background2.PopupService2;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.common2.PermissionHelper;
import com.velrodex.sms.guide.GuideActivity;
import com.velrodex.sms.rcsp.SRS;
import com.velrodex.sms.rcs.SmsInterceptReceiver;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.sim.MultiSimProvider;
import com.velrodex.sms.util.AppPrefs;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.PushMsgUtil;
import com.velrodex.sms.wear2.WearRpcUtil;
import com.velrodex.sms.ext.ConversationListExtInternal;
import com.velrodex.wear.common.GearRequstSend;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class GuideFragment extends BaseFragment {
    /**
     * Gap between consecutive animation steps. Each step posts the next one with this delay, so
     * the six steps start about 500, 1000, 1500, 2000, 2500 and 3000 ms after hideAllGuideViews.
     */
    private static final long DELAY_MS = 500;
    View rootView;
    Handler handler = new Handler();
    ImageView guide1Image, guide2Image, guide3Image;
    TextView guide1Text, guide2Text, guide3Text;
    TextView guideMoreText;
    TextView permissionTipText;
    Button permissionButton;
    Button permissionSettingButton;
    Context context;
    PermissionHelper permissionHelper;

    /**
     * Every animator started by the staged steps is added to one of these lists before it starts,
     * so onDestroy can cancel and drop it.
     */
    protected ArrayList<SpringAnimation> springAnimations = new ArrayList<>();
    protected ArrayList<ObjectAnimator> objectAnimators = new ArrayList<>();

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(Intent intent) {

    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    /**
     * When every required permission is already granted, back first runs the setup button's logic.
     * If the app is also the default SMS app, that logic finishes the activity and opens the next
     * screen. The base fragment's back handling runs afterwards in every case.
     */
    @Override
    public boolean handleBack() {
        if (permissionHelper.hasAllPermissions(CommonContentActivity.PERMISSIONS)) {
            permissionButton.callOnClick();
        }
        return super.handleBack();
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void updateTopBarViewContent() {

    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        context = getActivity();
        // The flag is seeded from the first-launch preference. While it stays true, onResume will
        // not auto-advance, and a click on either button clears it.
        isDefaultSmsApp = AppPrefs.isFirstLaunch(context);
        guide1Image = rootView.findViewById(ResourceIds.IdRes.guide1_iv);
        guide2Image = rootView.findViewById(ResourceIds.IdRes.guide2_iv);
        guide3Image = rootView.findViewById(ResourceIds.IdRes.guide3_iv);
        guide1Text = rootView.findViewById(ResourceIds.IdRes.guide1_tv);
        guide1Text.setText(ResourceIds.StringRes.personalization_title);
        guide2Text = rootView.findViewById(ResourceIds.IdRes.guide2_tv);
        guide2Text.setText(ResourceIds.StringRes.backup_restore);
        guide3Text = rootView.findViewById(ResourceIds.IdRes.guide3_tv);
        guide3Text.setText(ResourceIds.StringRes.backup_setting_pbox_title);
        guideMoreText = rootView.findViewById(ResourceIds.IdRes.guide_more_tv);
        guideMoreText.setText(ResourceIds.StringRes.guide_more);
        permissionButton = rootView.findViewById(ResourceIds.IdRes.permission_btn);
        permissionButton.setText(ResourceIds.StringRes.setup_now);
        permissionSettingButton = rootView.findViewById(ResourceIds.IdRes.permission_setting);
        permissionSettingButton.setText(ResourceIds.StringRes.setup_now);
        permissionTipText = rootView.findViewById(ResourceIds.IdRes.permission_tip);
        permissionHelper = new PermissionHelper(MmsApp.getContext());
        // A grant from the system dialog re-runs the setup button logic, which then either
        // proceeds or asks for whatever is still missing. Choosing to open settings swaps the
        // setup button for the settings button.
        permissionHelper.setCallback(new PermissionHelper.PermissionCallback() {
            @Override
            public void onPermissionsGranted() {
                if (permissionButton != null) {
                    permissionButton.callOnClick();
                }
            }

            @Override
            public void onPermissionsDenied() {

            }

            @Override
            public void onOpenSettings() {
                if (permissionButton != null) {
                    permissionButton.setVisibility(View.GONE);
                }
                if (permissionSettingButton != null) {
                    permissionSettingButton.setVisibility(View.VISIBLE);
                }

            }
        });

        // The default SMS app role comes first, then the missing runtime permissions. The guide is
        // left only when both hold.
        permissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the flag lets onResume auto-advance once the user comes back from a
                // role or permission dialog.
                isDefaultSmsApp = false;
                if (!AppUtils.isDefaultSmsApp(context)) {
                    // On Android 10 and later, the SMS role intent comes from
                    // RoleManager.createRequestRoleIntent, looked up by reflection. Any exception
                    // in the lookup or the call, including one from a null service, falls back to
                    // AppUtils.requestDefaultSmsApp, which is also the only path on older
                    // versions.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        try {
                            Object roleManager = context.getSystemService(Context.ROLE_SERVICE);
                            Method createRequestRoleIntentMethod = roleManager.getClass()
                                    .getDeclaredMethod("createRequestRoleIntent", String.class);
                            Intent roleIntent =
                                    (Intent) createRequestRoleIntentMethod.invoke(roleManager, "android.app.role.SMS");

                            // Request code 987 is the value onActivityResult checks before running
                            // its delayed retry.
                            startActivityForResult(roleIntent, 987);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppUtils.requestDefaultSmsApp(context);
                        }
                    } else {
                        AppUtils.requestDefaultSmsApp(context);
                    }
                } else {
                    // Only the permissions still missing are requested. An empty array means setup
                    // is complete.
                    String[] permissions = permissionHelper.getUngrantedPermissions(CommonContentActivity.PERMISSIONS);
                    if (permissions.length == 0) {
                        // A placeholder invite value is saved only when none exists yet, so a
                        // stored value is left untouched.
                        if (TextUtils.isEmpty(ActivityUtil2.getInviteInfo())) {
                            ActivityUtil2.saveInviteInfo("-");
                        }

                        Activity activity = getActivity();
                        // A detached fragment has no activity to finish or launch from, so the
                        // whole hand-off is skipped.
                        if (activity == null) {
                            return;
                        }
                        activity.finish();
                        // The follow-up GuideActivity is shown only when the new-guide and
                        // first-launch preferences are both true, and that path also switches the
                        // theme-migration preference off. Otherwise the conversation list opens.
                        boolean firstApp = AppPrefs.isNewMainGuide() && AppPrefs.isFirstLaunch(context);
                        if (firstApp) {
                            AppPrefs.setBooleanPref(AppPrefs.enableThemeMigrateKey, false);
                            startActivity(new Intent(getActivity(), GuideActivity.class));
                        } else {
                            startActivity(new Intent(context, ConversationListExtInternal.class));
                        }
                        AppPrefs.setNotificationScreenOn(context, false);

                        // The popup service is initialised with the same firstApp result, and a
                        // message sync is started with sync_type 1 including participants.
                        Intent intent = new Intent(context, PopupService2.class);
                        intent.putExtra("firstApp", firstApp);
                        intent.setAction(PopupService2.ACTION_INIT);
                        PopupService2.beginStartingService(context, intent);
                        Intent syncIntent = new Intent(context, MessageSyncService2.class);
                        syncIntent.putExtra("sync_type", 1);
                        syncIntent.putExtra("sync_include_participant", true);
                        BackgroundKeepServiceManager.startService(context, syncIntent);
                        // These report the default state as 1 and true, the opposite of the 0 and
                        // false sent when the screen was set up.
                        GearRequstSend.defaultAppStatus(1);
                        WearRpcUtil.syncSwitchChanged(true);
                    } else {
                        // Shows the system dialog for just the missing permissions. Its result
                        // arrives in onRequestPermissionsResult below.
                        permissionHelper.requestPermissions(getActivity(), permissions);
                    }
                }
            }
        });

        // Fallback button made visible by the helper's onOpenSettings callback. It opens the app
        // settings page instead of the in-app dialog.
        permissionSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isDefaultSmsApp = false;
                permissionHelper.openAppSettings(getActivity());
            }
        });
        // The abc_btn_shape drawable is tinted with colour c5, wrapped in a light-grey ripple and
        // set as the background of both buttons.
        Resources res = getResources();
        Drawable drawable = res.getDrawable(ResourceIds.DrawableRes2.abc_btn_shape);
        drawable = ColorStyles.tintDrawable(drawable, res.getColor(ResourceIds.ColorRes.c5));
        drawable = ColorStyles.createRipple(drawable, Color.LTGRAY);
        ViewCompat.setBackground(permissionButton, drawable);
        ViewCompat.setBackground(permissionSettingButton, drawable);
        // Hides the staged views and starts the animation chain. The Gear and wear calls report
        // the app as not yet default until the completion path in the setup button sends the
        // opposite values.
        hideAllGuideViews();
        GearRequstSend.defaultAppStatus(0);
        WearRpcUtil.syncSwitchChanged(false);
        PushMsgUtil.startRegister();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout_ attributes on the root of app_guide_layout are
        // not applied against the container.
        rootView = LayoutInflater.from(getContext()).inflate(ResourceIds.LayoutRes2.app_guide_layout, null);
        return rootView;
    }

    /**
     * First step. It fades guide1Image in while two springs scale it on both axes from 0 toward 1,
     * with stiffness 50 and damping ratio 0.75. That ratio is below 1, so the scale overshoots
     * slightly before settling. The step then schedules the next one.
     */
    private void animateGuide1() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guide1Image.setVisibility(View.VISIBLE);
                ObjectAnimator alpha = ObjectAnimator.ofFloat(guide1Image, "alpha", 0f, 1f);
                SpringForce spring = new SpringForce(1f);
                spring.setStiffness(50f);
                spring.setDampingRatio(0.75f);
                SpringAnimation springX = new SpringAnimation(guide1Image, DynamicAnimation.SCALE_X);
                SpringAnimation springY = new SpringAnimation(guide1Image, DynamicAnimation.SCALE_Y);
                springX.setSpring(spring);
                springY.setSpring(spring);
                springAnimations.add(springX);
                springAnimations.add(springY);
                objectAnimators.add(alpha);
                alpha.start();
                springX.setStartValue(0f).start();
                springY.setStartValue(0f).start();
                animateGuide2();
            }
        }, DELAY_MS);
    }

    /**
     * Second step. guide2Image rotates to -15 degrees while sliding in from 100 dp to the right,
     * and guide3Image rotates to 15 degrees while sliding in from 100 dp to the left. dpToPx turns
     * both offsets into pixels.
     */
    private void animateGuide2() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guide2Image.setVisibility(View.VISIBLE);
                guide3Image.setVisibility(View.VISIBLE);
                ObjectAnimator rotation2 = ObjectAnimator.ofFloat(guide2Image, "rotation", 0f, -15f);
                ObjectAnimator translationX2 = ObjectAnimator.ofFloat(guide2Image, "translationX", CommonUtils.dpToPx(100f), 0f);
                ObjectAnimator rotation3 = ObjectAnimator.ofFloat(guide3Image, "rotation", 0f, 15f);
                ObjectAnimator translationX3 = ObjectAnimator.ofFloat(guide3Image, "translationX", CommonUtils.dpToPx(100f) * -1, 0f);
                objectAnimators.add(rotation2);
                objectAnimators.add(translationX2);
                objectAnimators.add(rotation3);
                objectAnimators.add(translationX3);
                rotation2.start();
                translationX2.start();
                rotation3.start();
                translationX3.start();
                animateGuideTexts();
            }
        }, DELAY_MS);
    }

    /**
     * Third step. All three captions rise 15 dp into place while fading in together, then the more
     * text is scheduled.
     */
    private void animateGuideTexts() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guide1Text.setVisibility(View.VISIBLE);
                guide2Text.setVisibility(View.VISIBLE);
                guide3Text.setVisibility(View.VISIBLE);
                ObjectAnimator translationText1 = ObjectAnimator.ofFloat(guide1Text, "translationY", CommonUtils.dpToPx(15f), 0f);
                ObjectAnimator alphaText1 = ObjectAnimator.ofFloat(guide1Text, "alpha", 0f, 1f);
                ObjectAnimator translationText2 = ObjectAnimator.ofFloat(guide2Text, "translationY", CommonUtils.dpToPx(15f), 0f);
                ObjectAnimator alphaText2 = ObjectAnimator.ofFloat(guide2Text, "alpha", 0f, 1f);
                ObjectAnimator translationText3 = ObjectAnimator.ofFloat(guide3Text, "translationY", CommonUtils.dpToPx(15f), 0f);
                ObjectAnimator alphaText3 = ObjectAnimator.ofFloat(guide3Text, "alpha", 0f, 1f);
                objectAnimators.add(alphaText1);
                objectAnimators.add(alphaText2);
                objectAnimators.add(alphaText3);
                objectAnimators.add(translationText1);
                objectAnimators.add(translationText2);
                objectAnimators.add(translationText3);
                translationText1.start();
                translationText2.start();
                translationText3.start();
                alphaText1.start();
                alphaText2.start();
                alphaText3.start();
                animateMoreText();
            }
        }, DELAY_MS);
    }

    /**
     * Fourth step. The more text gets the same rise-and-fade, from 16 dp instead of 15.
     */
    private void animateMoreText() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                guideMoreText.setVisibility(View.VISIBLE);
                ObjectAnimator alphaMore = ObjectAnimator.ofFloat(guideMoreText, "alpha", 0f, 1f);
                ObjectAnimator translationMore = ObjectAnimator.ofFloat(guideMoreText, "translationY", CommonUtils.dpToPx(16f), 0f);
                objectAnimators.add(alphaMore);
                objectAnimators.add(translationMore);
                alphaMore.start();
                translationMore.start();
                animatePermissionTip();
            }
        }, DELAY_MS);
    }

    /**
     * Fifth step. It reveals the tip, whose wording onResume picked according to which setup step
     * is still pending.
     */
    private void animatePermissionTip() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionTipText.setVisibility(View.VISIBLE);
                ObjectAnimator alphaTip = ObjectAnimator.ofFloat(permissionTipText, "alpha", 0f, 1f);
                ObjectAnimator translationTip = ObjectAnimator.ofFloat(permissionTipText, "translationY", CommonUtils.dpToPx(15f), 0f);
                objectAnimators.add(alphaTip);
                objectAnimators.add(translationTip);
                alphaTip.start();
                translationTip.start();
                animatePermissionButton();
            }
        }, DELAY_MS);
    }

    /**
     * Last step of the chain. A GONE button cannot be tapped, so the user can first act from here
     * on, while callOnClick from the other paths runs the listener regardless of visibility.
     */
    private void animatePermissionButton() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                permissionButton.setVisibility(View.VISIBLE);
                ObjectAnimator alphaButton = ObjectAnimator.ofFloat(permissionButton, "alpha", 0f, 1f);
                ObjectAnimator translationButton = ObjectAnimator.ofFloat(permissionButton, "translationY", CommonUtils.dpToPx(15f), 0f);
                objectAnimators.add(alphaButton);
                objectAnimators.add(translationButton);
                alphaButton.start();
                translationButton.start();
            }
        }, DELAY_MS);
    }

    /**
     * Resets every staged view to GONE so the chain can reveal them one by one. It is called once,
     * from onActivityCreated.
     */
    private void hideAllGuideViews() {
        guide1Image.setVisibility(View.GONE);
        guide2Image.setVisibility(View.GONE);
        guide3Image.setVisibility(View.GONE);
        guide1Text.setVisibility(View.GONE);
        guide2Text.setVisibility(View.GONE);
        guide3Text.setVisibility(View.GONE);
        guideMoreText.setVisibility(View.GONE);
        permissionTipText.setVisibility(View.GONE);
        permissionButton.setVisibility(View.GONE);
        animateGuide1(); // Start animation
    }

    /**
     * Cancels every recorded spring and object animator, then empties both lists.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        for (SpringAnimation animation : springAnimations) {
            animation.cancel();
        }

        for (ObjectAnimator animator : objectAnimators) {
            animator.cancel();
        }
        springAnimations.clear();
        objectAnimators.clear();
    }

    /**
     * The base handling runs first, then the helper receives the same result together with the
     * host activity.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        permissionHelper.onRequestPermissionsResult(getActivity(), requestCode, permissions, grantResults);
    }

    /**
     * Starts false, but onActivityCreated overwrites it before the first onResume can read it.
     */
    boolean isDefaultSmsApp = false;

    @Override
    public void onResume() {
        super.onResume();
        // The tip text is refreshed on each resume, so it names whichever step is still pending:
        // the default app or the permissions.
        if (!AppUtils.isDefaultSmsApp(getActivity())) {
            permissionTipText.setText(ResourceIds.StringRes.default_app_tip);
        } else
            permissionTipText.setText(ResourceIds.StringRes.permission_app_tip);
        // Auto-advance on return. Suppose the user accepted the SMS role and granted everything in
        // system dialogs. On resume the flag is false and both checks pass, so the SIM provider is
        // initialised and reset, and the setup button's logic finishes the guide.
        if (permissionHelper.checkSmsPermissionAllowed(getActivity())) {
            if (isDefaultSmsApp) return;
            if (AppUtils.isDefaultSmsApp(getActivity()) && permissionHelper.hasAllPermissions(CommonContentActivity.PERMISSIONS)) {
                MultiSimProvider.getInstance(getActivity());
                MultiSimProvider.reset(getActivity());
                permissionButton.callOnClick();
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the role request started with code 987 is handled here. Any other result goes only
        // to the base class.
        if (requestCode == 987) {
            // Still not the default SMS app after the role request: notify SRS and retry shortly
            if (!AppUtils.isDefaultSmsApp(context) && AppUtils.isOnePlusDevice()) {
                Intent intentA = new Intent(SRS.ACTION_ALARM);
                intentA.setClass(context, SRS.class);
                SmsInterceptReceiver.dispatchIntent(context, intentA);
                // After 2000 ms the default state is checked again. If the app has become default,
                // the setup button's logic runs again; otherwise nothing happens until the next
                // resume or click.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (AppUtils.isDefaultSmsApp(getActivity())) {
                            permissionButton.callOnClick();
                        }
                    }
                }, 2000);
            }
        }
    }
}
