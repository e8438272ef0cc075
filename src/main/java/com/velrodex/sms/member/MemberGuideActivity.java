/*
 * Shows the member center, with buy-service and give-to-friend buttons. updateLoginState picks
 * what the top shows. A logged-in user sees a profile card with name, avatar, level badge and
 * storage bar. Otherwise an ad strip appears, and tapping it leads to purchase. Giving to a friend
 * needs a login first: LoginActivity is started for a result, and a successful login continues to
 * GiveFriendActivity. The banner image goes through Glide with a nested transformation that
 * center-crops it and then rounds its corners.
 */
package com.velrodex.sms.member;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velrodex.im.util.MyInfoCache;
import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.account.LoginActivity;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.localmedia.views.CircleIndicator;
import com.velrodex.sms.tint.TintButton;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget4.SegmentBarView;
import com.velrodex.sms.widget4.SexImageView;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

public class MemberGuideActivity extends SkinActivity implements View.OnClickListener {
    private static final int DEFAULT_DELAY = 3000;
    private static final int RESULT_NONE = 0;
    private static final int MODE_ONE = 1;
    /**
     * Request codes read back in onActivityResult: one for the login that must come before
     * gifting, one for the gifting screen itself.
     */
    private static final int REQUEST_LOGIN = 1000;
    private static final int REQUEST_MEMBER_INFO = 1001;
    private Context context;
    private View profileBackground;
    private SexImageView profileHead;
    private TextView profileName;
    private LinearLayout adContainer;
    private ImageView adImage;
    private FrameLayout frameLayout;

    private ArrayList<View> guideViews;
    /**
     * Parallel arrays loaded in onCreate; the entries at index i in titles, details and skinKeys
     * describe the same guide page.
     */
    private String[] guideTitles;
    private String[] guideDetails;
    private String[] skinKeys;
    private TintButton buyServiceButton, giveFriendButton;
    private View divider;


    private void bindIndicator() {
        CircleIndicator indicator = findViewById(ResourceIds.id.circleindicator);
    }

    /**
     * Fills the profile card from MyInfoCache (name, avatar, level badge and text), then rebuilds
     * the storage usage bar.
     */
    private void refreshProfile() {
        MyInfoCache cache = MyInfoCache.getInstance();
        profileName.setText(cache.getNickname2());
        profileHead.setHeaderImage(cache.getAvatarBitmap());

        ImageView imageView = (ImageView) findViewById(ResourceIds.id.profile_iv_member);
        TextView levelText = findViewById(ResourceIds.id.profile_txt_member);
        String levelName = MyInfoCache.getInstance().getLevelName2();
        // Badge and level text change only when a level name exists. Levels other than 1, 2 or 3
        // keep the image the layout already had but still get the text.
        if (!TextUtils.isEmpty(levelName)) {
            switch (MyInfoCache.getInstance().getUserLevel()) {
                case 1:
                    imageView.setImageDrawable(getCustomDrawable(ResourceIds.string.dr_ic_common_vip));
                    break;
                case 2:
                    imageView.setImageDrawable(getCustomDrawable(ResourceIds.string.dr_ic_silver_vip));
                    break;

                case 3:
                    imageView.setImageDrawable(getCustomDrawable(ResourceIds.string.dr_ic_gold_vip));
                    break;

            }
            levelText.setText(levelName);
        }

        ViewGroup speaceLayout = (ViewGroup) findViewById(ResourceIds.id.ll_color_progress);
        View progressLayout = findViewById(ResourceIds.id.rl_speace);
        long totleS = MyInfoCache.getInstance().getSpeaceTotal();
        long useS = MyInfoCache.getInstance().getCurrentUsedC2();
        // The storage row is hidden only when both values are negative. Otherwise it is rebuilt,
        // and removeAllViews clears any bar left by an earlier call.
        if (totleS < 0 && useS < 0) {
            progressLayout.setVisibility(View.GONE);
        } else {
            speaceLayout.removeAllViews();
            progressLayout.setVisibility(View.VISIBLE);

            // When usage exceeds the total, the numbers are replaced by the not-enough-space
            // message.
            if (totleS < useS) {
                ((TextView) findViewById(ResourceIds.id.current_size)).setText("");
                ((TextView) findViewById(ResourceIds.id.sum_size)).setText(ResourceIds.string.speace_no_enough);
            } else {
                long use = useS;
                ((TextView) findViewById(ResourceIds.id.current_size)).setText(AppUtils.formatFileSize(use) + "/");
                ((TextView) findViewById(ResourceIds.id.sum_size)).setText(AppUtils.formatFileSize(totleS));
            }


            // Ratio of used to total; the two divisions by 1000.0 cancel out. Example: 300,000
            // used of 1,000,000 gives 0.3.
            float precent = (float) (((useS / 1000.0) / (((totleS / 1000.0)))));
            ArrayList<Float> progressList = new ArrayList<Float>();
            progressList.add(precent);
            ArrayList<Integer> ColorList = new ArrayList<Integer>();

            // Picks a colour by ratio: above 0.7 the 100 colour, above 0.3 the 70 colour, above 0
            // the 30 colour. A ratio of exactly 0.3 lands in the third band, and a ratio of 0 or
            // below leaves the colour list empty.
            if (precent > 0.7) {
                ColorList.add(ResourceIds.string.col_percent_100);

            } else if (precent > 0.3) {
                ColorList.add(ResourceIds.string.col_percent_70);

            } else if (precent > 0) {
                ColorList.add(ResourceIds.string.col_percent_30);

            }
            int progressWidth = CommonUtils.dpToPx(100);
            int progressHeight = CommonUtils.dpToPx(22);

            // The bar takes the col_percent_0 colour as its last argument and is added at full
            // width and 22 dp height.
            View progressView = SegmentBarView.createBitmapView(context, ColorList, progressList, progressWidth,
                progressWidth, CommonUtils.dpToPx(140),
                getColorEx(ResourceIds.string.col_percent_0));

            speaceLayout.addView(progressView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                progressHeight));


        }


    }


    private List<View> guidePages = null;

    /**
     * Builds one vertical page per title: an image from skinKeys[i] that takes the free height, a
     * 16sp title and a 14sp detail. skinKeys and guideDetails must hold at least as many entries
     * as guideTitles. Pages are appended to any existing list rather than replacing it.
     */
    private void buildGuidePages() {
        if (guidePages == null) {
            guidePages = new ArrayList<View>();
        }

        for (int i = 0; i < guideTitles.length; i++) {

            LinearLayout layout = new LinearLayout(context);
            Gallery.LayoutParams iconParams = new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.MATCH_PARENT
            );

            layout.setLayoutParams(iconParams);
            layout.setPadding(0, 0, 0, AppUtils.dpToPx(context, 50));
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setGravity(Gravity.CENTER_HORIZONTAL);
            LinearLayout.LayoutParams imgParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
            ImageView image = new ImageView(context);
            image.setLayoutParams(imgParams);
            image.setImageDrawable(getDrawable(skinKeys[i]));

            TextView titleView = new TextView(context);
            iconParams = new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT
            );
            titleView.setLayoutParams(iconParams);
            titleView.setPadding(AppUtils.dpToPx(context, 20), 0,
                AppUtils.dpToPx(context, 20), 0);
            titleView.setGravity(Gravity.CENTER_HORIZONTAL);
            // Title colour is resource c1 in night mode; otherwise it is the skin's title text
            // colour.
            int textColor = getResources().getColor(ResourceIds.color.c1);
            if (!isNightMode()) {
                textColor = getTineSkin().getTitleTextColor();
            }
            titleView.setTextColor(textColor);
            titleView.setTextSize(16);
            titleView.setText(guideTitles[i]);

            TextView detail = new TextView(context);
            iconParams = new Gallery.LayoutParams(
                Gallery.LayoutParams.MATCH_PARENT, Gallery.LayoutParams.WRAP_CONTENT
            );
            detail.setLayoutParams(iconParams);
            detail.setPadding(AppUtils.dpToPx(context, 20), 0,
                AppUtils.dpToPx(context, 20), 0);
            detail.setGravity(Gravity.CENTER_HORIZONTAL);
            // Detail colour comes from the theme's TextColor attribute, falling back to black if
            // the theme does not define it; the TypedArray is recycled right after reading.
            TypedArray attr = context.obtainStyledAttributes(new int[]{ResourceIds.attr.TextColor,});
            textColor = attr.getColor(0, Color.BLACK);
            attr.recycle();
            detail.setTextColor(textColor);
            detail.setTextSize(14);
            detail.setText(guideDetails[i]);
            layout.addView(image);
            layout.addView(titleView);
            layout.addView(detail);
            guidePages.add(layout);
        }
    }

    /**
     * Looks up the profile and ad views locally instead of using the fields, and shows one or the
     * other by login state; only the logged-in branch calls refreshProfile.
     */
    private void updateLoginState() {
        LinearLayout profileBackground = (LinearLayout) findViewById(ResourceIds.id.profile_bkg);
        LinearLayout adContainer = (LinearLayout) findViewById(ResourceIds.id.ly_ad);
        // Tapping the ad opens PurchaseActivity and closes this screen.
        adContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PurchaseActivity.class);
                startActivity(intent);
                finish();
            }
        });

        boolean isLogined = hcautz.getInstance().isLogined(this);
        if (isLogined) {
            adContainer.setVisibility(View.GONE);
            profileBackground.setVisibility(View.VISIBLE);
            refreshProfile();
        } else {
            adContainer.setVisibility(View.VISIBLE);
            profileBackground.setVisibility(View.GONE);
        }
    }

    @Override
    public void modeChangeAfter() {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent   data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After a successful login this screen closes and GiveFriendActivity opens with a plain
        // start, so that screen's result never comes back here. A successful gifting result closes
        // this screen; any other result leaves it open.
        if (requestCode == REQUEST_LOGIN) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
                startActivity(new Intent(context, GiveFriendActivity.class));
            }
        }else if (requestCode == REQUEST_MEMBER_INFO) {
            if (resultCode == Activity.RESULT_OK) {
                finish();
            }
        }
    }

    @Override
    public void onClick(View view) {


        // Clicks are matched by reference against the two buttons bound in onCreate, and any other
        // view is ignored. Buying always closes this screen after opening PurchaseActivity.
        if (view == buyServiceButton) {
            Intent intent = new Intent(context, PurchaseActivity.class);
            startActivity(intent);
            finish();
        } else if (view == giveFriendButton) {
            if (hcautz.getInstance().isLogined(this)) {
                Intent intent = new Intent(context, GiveFriendActivity.class);
                startActivityForResult(intent, REQUEST_MEMBER_INFO);
            } else {
                Intent intent = new Intent(context, LoginActivity.class);
                // Asks LoginActivity to report its outcome, which onActivityResult reads under
                // REQUEST_LOGIN.
                intent.putExtra("need_login_result", true);
                startActivityForResult(intent, REQUEST_LOGIN);
            }
        }

    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds.layout.member_guide);
        initSuper();

        // Set before updateLoginState and the Glide call, both of which use it.
        context = this;

        // These arrays feed buildGuidePages, so they must be loaded before it runs.
        guideTitles = getResources().getStringArray(ResourceIds.array.vip_guide_title);
        guideDetails = getResources().getStringArray(ResourceIds.array.vip_guide_detail);
        skinKeys = getResources().getStringArray(ResourceIds.array.vip_guide_skinkey);

        profileBackground = findViewById(ResourceIds.id.profile_bkg);
        profileHead = (SexImageView) findViewById(ResourceIds.id.profile_head);
        profileName = findViewById(ResourceIds.id.profile_txt_name);

        buyServiceButton = findViewById(ResourceIds.id.tv_buy_service);
        buyServiceButton.setOnClickListener(this);
        buyServiceButton.setText(ResourceIds.string.buy_service);
        giveFriendButton = findViewById(ResourceIds.id.tv_give_friend);
        giveFriendButton.setOnClickListener(this);
        giveFriendButton.setText(ResourceIds.string.give_friend);

        divider = findViewById(ResourceIds.id.divider);

        setViewSkin();

        updateTitle(getString(ResourceIds.string.member_center));

        updateLoginState();

        ImageView bannerView = findViewById(ResourceIds.id.member_ad);
        // The same drawable serves as source, placeholder and error image. It is center-cropped,
        // then rounded with a 5 dp radius, and dontAnimate turns off the fade-in.
        Glide.with(context).load(ResourceIds.drawable.member_ad).dontAnimate().placeholder(ResourceIds.drawable.member_ad).error(ResourceIds.drawable.member_ad)
            .transform(new com.bumptech.glide.load.resource.bitmap.CenterCrop(),
                new RoundedCornersTransformation(context, 5))
            .into(bannerView);
        // The Handler is created on the main thread here, and it asks the whole content view to
        // redraw 300 ms after creation.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                findViewById(android.R.id.content).invalidate();
            }
        }, 300);


    }

    @Override
    public boolean onOptionsItemSelected(int featureId) {
        return false;
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }


    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    protected void setViewSkin() {
        super.setViewSkin();

    }

    /**
     * Glide transformation that runs the inherited center-crop and then clips the result to a
     * rounded rectangle.
     */
    public static class RoundedCornersTransformation extends com.bumptech.glide.load.resource.bitmap.CenterCrop {
        /**
         * Radius in pixels. Because the field is static, all instances share whatever value the
         * latest constructor wrote.
         */
        private static float cornerRadius = 10.0f;

        public RoundedCornersTransformation(Context context) {
            // Uses a 10 dp radius when none is given.
            this(context, 10);
        }

        public RoundedCornersTransformation(Context context, int dp) {
            cornerRadius = CommonUtils.dpToPx(dp);
        }

        /**
         * Returns null for a null source. Otherwise it draws the source into an ARGB_8888 bitmap
         * of the same size, taken from the pool when one is available. Painting goes through a
         * clamped BitmapShader, so only pixels inside the rounded rectangle are drawn from the
         * source.
         */
        private static Bitmap roundBitmap(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap source) {
            if (source == null) {
                return null;
            }
            Bitmap buf = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
            if (buf == null)
                buf = Bitmap.createBitmap(source.getWidth(), source.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(buf);
            Paint paint = new Paint();
            paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP,
                Shader.TileMode.CLAMP));
            paint.setAntiAlias(true);
            RectF rectF = new RectF(0, 0, source.getWidth(), source
                .getHeight());
            canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
            return buf;
        }

        @Override
        public void updateDiskCacheKey(MessageDigest messageDigest) {

        }

        @Override
        protected Bitmap transform(com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool pool, Bitmap toTransform,
                           int outWidth, int outHeight) {
            // The center-crop runs first, so the corners are rounded on the final output size
            // rather than on the raw image.
            Bitmap transformed = super.transform(pool, toTransform, outWidth, outHeight);
            return roundBitmap(pool, transformed);
        }

        /**
         * Returns the class name followed by the radius rounded to whole pixels; a radius of 15.0,
         * for example, appends "15".
         */
        public String d() {
            return getClass().getName() + Math.round(cornerRadius);
        }

    }

}
