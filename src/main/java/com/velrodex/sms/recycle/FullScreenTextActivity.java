/*
 * Shows one text from the launching intent in full screen with smileys and emoji rendered, plus a
 * slider that sets its size from 8 to 40 sp. When the selectAll extra is true, a posted task
 * selects the whole text and brings up selection handles with a long click and a synthetic touch
 * pair. A window insets listener pads the root layout below the status bar and, from API 35 on,
 * above the navigation bar.
 */
package com.velrodex.sms.recycle;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Selection;
import android.text.Spannable;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.privacy.SmileyManager;
import com.velrodex.sms.res.R;
import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.util.AppUtils;

public class FullScreenTextActivity extends AppCompatActivity {

    TextView contentTextView;
    Context context;


    private TextView fontSizeTextView;
    private AppCompatSeekBar fontSizeSeekBar;
    /**
     * Slider bounds in sp; the SeekBar holds offsets from minFontSize, not sizes.
     */
    private int maxFontSize =40;
    private int minFontSize=8;
    private static final int DEFAULT_FONT_SIZE = 20;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_text);
        final ConstraintLayout contentLayout = findViewById(R.id.full_screen_content_ly);
        context = this;

        // Hides the status bar for this window.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        Bundle bundle = getIntent().getExtras();
        // Requires extras with a non-null text entry; a missing bundle or value throws here.
        CharSequence content = bundle.get("text").toString();

        boolean selectAll = bundle.getBoolean("selectAll");

        AppLog.logMessage("FullScreenTextActivity" , "text"+ content);

        contentTextView = findViewById(R.id.tv);
        fontSizeSeekBar = findViewById(R.id.font_size_sb);
        fontSizeTextView = findViewById(R.id.font_size_tv);

        fontSizeTextView.setText(
                getResources().getString(R.string.pref_fontpack_dlg_fontsize));

        // The range is 0 to 32, so the slider covers 8 to 40 sp.
        fontSizeSeekBar.setMax(maxFontSize - minFontSize);
        // The thumb starts at offset 16, the place of 24 sp; the listener is attached only
        // afterwards, so this call does not resize the text.
        fontSizeSeekBar.setProgress(24 - minFontSize);

        fontSizeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Turns the offset back into sp: progress 16 gives 8 + 16 = 24 sp.
                int fontSize = minFontSize + progress;
                // 更新预览文本大小
                    contentTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // Smiley codes are replaced first, then emoji spans are added at the view's current text
        // size converted to sp.
        CharSequence smileyContent = SmileyManager.load(context, null)
                .replaceSmileys(content);

        CharSequence emojiFormatSpans = EmojiDataHelper.INSTANCE.formatEmojiSpans(context, smileyContent, AppUtils.pxToSp(contentTextView.getTextSize()));
        // A null emoji result falls back to the smiley text, or to the raw text if that is null
        // too.
        if (emojiFormatSpans == null) {
            emojiFormatSpans = smileyContent != null ? smileyContent : content;
        }


        // SPANNABLE makes getText return a Spannable, which the selection task below relies on for
        // its cast.
        contentTextView.setText(emojiFormatSpans, TextView.BufferType.SPANNABLE);
        if (selectAll) {
            // Posted so it runs after the view has taken the new text and been laid out.
            contentTextView.post(new Runnable() {
                @Override
                public void run() {
                    // 获取文本内容
                    Spannable text = (Spannable) contentTextView.getText();

                    // 选择所有文本
                    Selection.selectAll(text);

                    // 显示选择控制器
                    contentTextView.performLongClick();

                    // 步骤2：模拟按下和松开来精确更新选择控制器的位置
                    // 模拟按下动作
                    try {
                        // Both events use the view's getX and getY as coordinates with no meta
                        // state, and go straight to onTouchEvent instead of being dispatched
                        // through the view tree.
                        MotionEvent downEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_DOWN,
                                contentTextView.getX(),
                                contentTextView.getY(),
                                0
                        );
                        contentTextView.onTouchEvent(downEvent);

                        // 模拟松开动作
                        MotionEvent upEvent = MotionEvent.obtain(
                                SystemClock.uptimeMillis(),
                                SystemClock.uptimeMillis(),
                                MotionEvent.ACTION_UP,
                                contentTextView.getX(),
                                contentTextView.getY(),
                                0
                        );
                        contentTextView.onTouchEvent(upEvent);
                    }catch (Exception e){
                        // Any failure in the synthetic touches is only logged, and the selection
                        // stays as set.
                        AppLog.logMessage("" , "get location error");
                    }
                }


            });
        }

        ViewCompat.setOnApplyWindowInsetsListener(contentLayout, (v, insets) -> {
                    return applyWindowInsets(v, insets);
                }
        );

    }
    private static WindowInsetsCompat applyWindowInsets(View view, WindowInsetsCompat windowInsets) {
        // Get the insets for the specified insets type
        Insets systemBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.statusBars());

        Insets navBarsInsets = windowInsets.getInsets(WindowInsetsCompat.Type.navigationBars());


        // Bottom padding is 0 below API 35; from API 35 on it equals the navigation bar height.
        int alignBottom = Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM ? 0 : navBarsInsets.bottom;
        // Left and right padding are kept, and the top takes the status bar height.
        view.setPadding(view.getPaddingLeft(), systemBarsInsets.top, view.getPaddingRight(), alignBottom);
        // Returning CONSUMED keeps child views from receiving these insets.
        return WindowInsetsCompat.CONSUMED;
    }

}
