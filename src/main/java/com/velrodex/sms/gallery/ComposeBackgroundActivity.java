/*
 * Lets the user pick and preview a chat background for one conversation, identified by the
 * "mExternalAddress" intent extra, and saves the choice on confirm. The PictureSelectPanel built
 * in setupContent reports picks and slider moves through the BackgroundListener callbacks, and
 * these only change the preview: showImageView holds the picture or colour, and tintView lays a
 * grey veil over it. Only the toolbar confirm button writes anything. It asks the panel for its
 * selected settings and runs applyMode on each, which stores a preference or a PNG file and
 * reapplies the conversation skin. The brightness field carries the slider value from the preview
 * to the saved bitmap.
 */
package com.velrodex.sms.gallery;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.velrodex.nextsms.MmsApp;
import com.velrodex.sms.audiomsg.PictureSelectPanel;
import com.velrodex.sms.base.ThemeResources;
import com.velrodex.sms.base.ToolbarActivity;
import com.velrodex.sms.base.ToolbarActivity2;
import com.velrodex.sms.background3.BgRecourseUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.conversation3.ConvAvatarUtil;
import com.velrodex.sms.privacy.BackgroundHelper;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.skin.ThemeSkinUtil;
import com.velrodex.sms.ui2.MsgDrawables;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.vo.WallpaperSetting;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

public class ComposeBackgroundActivity extends ToolbarActivity2 implements
        PictureSelectPanel.BackgroundListener {
    private static final String TAG = "MSGBackgroundAct";
    /**
     * Set in onCreate so the asynchronous background callback can check whether this screen is
     * finishing before it touches views.
     */
    private ComposeBackgroundActivity activity;
    private String address;
    private View tintView;
    private ImageView showImageView;
    private ImageView headImageView;
    private TextView fromMsgText;
    private TextView sendMsgText;
    private LinearLayout bottomLayout;
    private PictureSelectPanel picker;
    /**
     * Per-channel offset from brightnessFromProgress; 0 means unchanged, and resetBackground puts
     * it back to 0.
     */
    private float brightness;

    /**
     * Adds the same offset to the red, green and blue channels of every pixel and draws into a new
     * ARGB_8888 bitmap, leaving alpha as it was. The colour filter clamps results to 0..255, so an
     * offset of 40 turns 100,200,240 into 140,240,255. A zero offset returns the input bitmap
     * itself rather than a copy.
     */
    public static Bitmap adjustBrightness(Bitmap bm, float brightNess) {
        if (brightNess == 0) {
            return bm;
        }
        Bitmap bmOut = Bitmap.createBitmap(bm.getWidth(), bm.getHeight(), Bitmap.Config.ARGB_8888);
        ColorMatrix cMatrix = new ColorMatrix();
        cMatrix.set(new float[]{1, 0, 0, 0, brightNess, 0, 1, 0, 0, brightNess, 0, 0, 1, 0,
                brightNess, 0, 0, 0, 1, 0});

        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(cMatrix));
        Canvas canvas = new Canvas(bmOut);

        canvas.drawBitmap(bm, 0, 0, paint);
        return bmOut;
    }

    /**
     * Shows a plain colour as the preview and clears the tint, because brightness is not used when
     * a solid colour is saved.
     */
    private void setSolidColor(int color) {
        tintView.setBackgroundColor(Color.TRANSPARENT);
        showImageView.setImageDrawable(new ColorDrawable(color));
    }

    /**
     * Previews a picture setting. A URI equal to the dr_conversation_bg string stands for the
     * skin's built-in background drawable. Any other URI is loaded by Glide without disk caching
     * and scaled to fit within 500 by 500 pixels. A null URI leaves the preview as it was.
     */
    private void setPicBackground(WallpaperSetting wallpaperSetting) {
        String layoutBackground = getString(ResourceIds.StringRes.dr_conversation_bg);
        Uri uri = wallpaperSetting.getPicUri();
        if (uri == null) {
            return;
        }
        if (uri.toString().equals(layoutBackground)) {
            showImageView.setImageDrawable(AppUtils.getSkinDrawable(MmsApp.getAppContext()
                    .getString(ResourceIds.StringRes.dr_conversation_bg)));
        } else {
            Glide.with(this)
                    .load(uri)
                    .apply(new com.bumptech.glide.request.RequestOptions()
                            .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                            .fitCenter()
                            .override(500, 500))
                    .into(showImageView);
        }
        // The veil is cleared for the new picture, but the brightness field keeps its value and is
        // still used when saving.
        tintView.setBackgroundColor(Color.TRANSPARENT);
    }

    /**
     * Runs applyMode on the selected entries in list order. applyMode takes the file path from
     * isVertical, so entries of different orientations land in different files. A later entry of
     * the same kind overwrites an earlier one.
     */
    private void applySelectedModes() {
        List<WallpaperSetting> selectedpicMode = this.picker.getSelectedpicMode();
        if (selectedpicMode.size() == 0) {
            return;
        }

        for (WallpaperSetting selectedMode : selectedpicMode) {
            applyMode(selectedMode);
        }

    }

    /**
     * Persists one setting according to its mode type. Type 4 stores a colour, type 1 removes the
     * saved picture, and types 2 and 3 decode a picture, adjust its brightness and write it as a
     * PNG. Any other type stops once no bitmap is decoded. Every exception is printed and
     * swallowed, so a failing step leaves whatever was written before it.
     */
    private void applyMode(WallpaperSetting selectedMode) {
        try {
            String definePictureURI;
            if (selectedMode.getModeType() == 4) {//纯色背景
                // The key combines the conversation skin with the address, so the colour is kept
                // per conversation. commit writes synchronously before the skin is reapplied. Mode
                // 2 marks a solid colour, on the same scale where 0 below marks the original
                // background and 1 a saved picture.
                definePictureURI = ThemeSkinUtil.getCovCustomKeyWithSkin("pref_key_background_color", this.address);
                SharedPreferences sharedPreferences = CommonUtils.getDefaultPreferences(this);
                SharedPreferences.Editor edit = sharedPreferences.edit();
                edit.putInt(definePictureURI, selectedMode.getSelectColor());
                edit.commit();
                BackgroundHelper.setComposeBkgMode(this.address, 2);
                ThemeSkinUtil.getInstance().applyCovSkin(this.address, false);
                return;
            }


            // Picture modes still need a URI even though they decode from selectPic, so a setting
            // without one is dropped here.
            if (selectedMode.getPicUri() == null) {
                return;
            }
            String skinName = ThemeSkinUtil.getInstance().getCovSkinName(this.address);
            // getBackgroundPath receives the negated isVertical flag, giving vertical and
            // horizontal pictures separate files.
            String definePicturePath = ThemeSkinUtil.getBackgroundPath(!selectedMode.isVertical(), skinName, this.address);
            if (selectedMode.getModeType() == 1) {//原始背景，原来删除原来的背景就可以了
                AppUtils.deleteFile(definePicturePath);
                BackgroundHelper.setComposeBkgMode(this.address, 0);
                return;
            }
            //设置最后一步是会话界面的背景为需要设置的
            Bitmap finalBitmap = null;
            if (selectedMode.getModeType() == 2) {//HC的预制背景
                String selectPic = selectedMode.getSelectPic();
                // For mode 2, selectPic holds a raw resource id written as a decimal string;
                // Integer.valueOf throws on anything else, and the catch below absorbs it.
                finalBitmap = BitmapFactory.decodeStream(getResources()
                        .openRawResource(Integer.valueOf(selectPic)));
            } else if (selectedMode.getModeType() == 3) {//用户选择的背景
                // For mode 3, selectPic is a file path on the device.
                finalBitmap = BitmapFactory.decodeFile(selectedMode.getSelectPic());
            }

            if (finalBitmap == null) {
                return;
            }
            // Uses the value kept from onLightnessChanged; at 0 the decoded bitmap is saved
            // unchanged.
            finalBitmap = adjustBrightness(finalBitmap, this.brightness);

            File file = new File(definePicturePath);
            // Mode 1 marks a saved picture. getDefaultHorizontalMode and getDefaultVerticalMode
            // later treat mode 1 plus an existing file as a picture to restore.
            BackgroundHelper.setComposeBkgMode(this.address, 1);
            FileOutputStream fos = new FileOutputStream(file);
            // PNG is lossless, so the quality argument of 100 has no effect.
            finalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.close();
            //刷新背景
            ThemeSkinUtil.getInstance().applyCovSkin(this.address, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Converts a seek bar progress centred on 50 into a brightness offset.
     */
    public static float brightnessFromProgress(int value) {
        // Maps progress 0..100 linearly to an offset of -80..80: 50 gives 0, 75 gives 40, 10 gives
        // -64.
        return 160 * (value - 50) * 0.01F;
    }


    /**
     * Loads the conversation's currently stored background asynchronously into the preview image,
     * not into the head view. The callback skips the update once the activity is finishing, since
     * it can arrive after the user has left.
     */
    private void loadHeadImage() {
        BgRecourseUtil.getInstance().loadConversationBg(MmsApp.getAppContext(), false, address, new ConvAvatarUtil.AvatarCallback() {
            @Override
            public void onLoaded(Drawable drawable) {
                if (activity != null && !activity.isFinishing()) {
                    showImageView.setImageDrawable(drawable);
                }
            }
        });
    }

    /**
     * Fills the preview with the title, the contact avatar sized from the head view's layout
     * params, bubble colours and the stored background. It then adds the picker panel to the
     * bottom bar, seeded with the stored background mode for this address and skin.
     */
    private void setupContent() {
        updateTitle(getString(ResourceIds.StringRes.pref_personal_msg_bg));
        int defaultHeight = headImageView.getLayoutParams().width;
        int defaultWidth = headImageView.getLayoutParams().height;
        ConvAvatarUtil.loadContactAvatar(this, this, defaultHeight, defaultWidth, headImageView, address, address);

        // MsgDrawables must already be initialised for this address; onCreate does that before
        // calling here.
        sendMsgText.setBackgroundDrawable(MsgDrawables.getInstance().getButtonDrawable(MsgDrawables.getInstance().outgoingBubbleColor));
        fromMsgText.setBackgroundDrawable(MsgDrawables.getInstance().getReceiveBubble(MsgDrawables.getInstance().incomingBubbleColor));
        fromMsgText.setTextColor(MsgDrawables.getInstance().incomingBubbleTextColor);
        sendMsgText.setTextColor(MsgDrawables.getInstance().outgoingBubbleTextColor);
        loadHeadImage();
        String covSkinName = ThemeSkinUtil.getInstance().getCovSkinName(this.address);
        int composeBkgModeDefault = BackgroundHelper.getComposeBkgModeDefault(address, covSkinName);

        picker = new com.velrodex.sms.audiomsg.PictureSelectPanel(this, this, composeBkgModeDefault);
        picker.setBackgroundColor(ContextCompat.getColor(this, ResourceIds.ColorRes.buttom_background_clo));
        bottomLayout.addView(picker);

    }

    private void readAddress() {
        // getStringExtra gives null when the extra is missing; every later lookup is keyed on this
        // value.
        address = getIntent().getStringExtra("mExternalAddress");
    }

    private void bindViews() {
        tintView = findViewById(ResourceIds.IdRes.composebg_tint);
        showImageView = (ImageView) findViewById(ResourceIds.IdRes.composebg_show_iv);
        headImageView = (ImageView) findViewById(ResourceIds.IdRes.composebg_head_iv);
        fromMsgText = (TextView) findViewById(ResourceIds.IdRes.composebg_frommsg_tv);
        sendMsgText = (TextView) findViewById(ResourceIds.IdRes.composebg_sendmsg_tv);
        bottomLayout = (LinearLayout) findViewById(ResourceIds.IdRes.composebg_buttom_ly);
    }


    /**
     * Reverts the preview to the stored background, drops the brightness offset and removes the
     * veil; nothing saved is touched.
     */
    private void resetBackground() {
        loadHeadImage();
        brightness = 0;
        tintView.setBackgroundColor(Color.TRANSPARENT);
    }

    @Override
    public WallpaperSetting getHorizontalMode() {
        return null;
    }

    @Override
    public void onModeSelected(WallpaperSetting wallpaperSetting) {
        if (wallpaperSetting.getModeType() == 4) {
            setSolidColor(wallpaperSetting.getSelectColor());
        } else {
            if (wallpaperSetting.isVertical()) {//竖屏背景
                setPicBackground(wallpaperSetting);

            } else {//横屏背景
                boolean isV = this.picker.getmVerticalBackgroundPicMode() != null;
                boolean changeBgMode = wallpaperSetting.isChangeBgMode();
                if (!isV || (isV && changeBgMode)) {
                    setPicBackground(wallpaperSetting);
                }

            }
        }

    }

    @Override
    public void onLightnessChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set by code is ignored, so only user drags change brightness.
        if (!fromUser) {
            return;
        }

        this.brightness = brightnessFromProgress(progress);
        float p = progress / 100F;                     // 注意p是float，而 progress 是 int
        // p runs from 0 to 1 and dx is its distance from 0.5, so the veil is a grey of value p
        // whose alpha grows toward either end. Progress 80 gives p 0.8, dx about 0.3, alpha about
        // 76, a light grey veil; progress 50 gives alpha 0, no veil.
        float dx = p > 0.5 ? p - 0.5F : p < 0.5 ? 0.5F - p : 0;
        float[] hsv = {0, 0, p};                       // h: 0 - 360; s: 0 - 1; v: 0 - 1;
        int color = Color.HSVToColor((int) (255 * dx), hsv);
        this.tintView.setBackgroundColor(color);
    }

    @Override
    public WallpaperSetting getVerticalMode() {
        return null;
    }

    @Override
    public WallpaperSetting getDefaultHorizontalMode() {
        String skinName = ThemeSkinUtil.getInstance().getCovSkinName(this.address);
        String defaultFilename = BackgroundHelper.getComposeBkgUriPath(MmsApp.getAppContext(), address, skinName);//背景地址
        boolean isHasDefaultBg = AppUtils.fileExists2(defaultFilename);
        int bgModeDefault = BackgroundHelper.getComposeBkgModeDefault(address, skinName);
        if (isHasDefaultBg && bgModeDefault == 1) {//用户选择的背景
            WallpaperSetting wallpaperSetting = new WallpaperSetting();
            wallpaperSetting.setPicUri(Uri.fromFile(new File(defaultFilename)));
            wallpaperSetting.setModeType(5);
            wallpaperSetting.setVertical(false);
            return wallpaperSetting;

        }
        return null;
    }

    @Override
    public WallpaperSetting getDefaultVerticalMode() {
        String skinName = ThemeSkinUtil.getInstance().getCovSkinName(this.address);
        String defaultFilename = BackgroundHelper.getComposeBkgFilePath(MmsApp.getAppContext(), address, skinName);//背景地址
        boolean isHasDefaultBg = AppUtils.fileExists2(defaultFilename);
        int bgModeDefault = BackgroundHelper.getComposeBkgModeDefault(address, skinName);
        if (isHasDefaultBg && bgModeDefault == 1) {//用户选择的背景
            WallpaperSetting wallpaperSetting = new WallpaperSetting();
            wallpaperSetting.setPicUri(Uri.fromFile(new File(defaultFilename)));
            wallpaperSetting.setModeType(5);
            wallpaperSetting.setVertical(true);
            return wallpaperSetting;

        }
        return null;
    }

    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        getMenuInflater().inflate(ResourceIds.MenuRes.common_menu, menu);
        menu.findItem(ResourceIds.IdRes.menu1).setTitle(getString(ResourceIds.StringRes.main_confirm));
        LayoutInflater inflater = LayoutInflater.from(this);
        View rootView = inflater.inflate(
                ResourceIds.LayoutRes2.media_confirm_bt_ly, null);
        View playButton = rootView
                .findViewById(ResourceIds.IdRes.media_confirm_btn);

        menu.findItem(ResourceIds.IdRes.menu1).setActionView(rootView);
        menu.findItem(ResourceIds.IdRes.menu2).setVisible(false);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //确定按钮是处理保存的地方
                List<WallpaperSetting> selectedpicMode = picker.getSelectedpicMode();
                if (selectedpicMode.size() > 0) {
                    applySelectedModes();
                }
                finish();
            }
        });

        return menu;
    }

    @Override
    public boolean onOptionsItemSelected(int itemId) {
        return false;
    }

    @Override
    public ToolbarActivity.ModeType getMultiModeType() {
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.LayoutRes2.activity_compose_background_picture);
        initSuper();
        readAddress();

        MsgDrawables.init(new ThemeResources(), this.address);
        activity = this;
        bindViews();
        setupContent();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are dropped; the panel interprets successful ones by request
        // code.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        picker.handleActivityResult(requestCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        picker.unregisterReceiver();
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    public void onReset() {
        this.resetBackground();
    }


}
