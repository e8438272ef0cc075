/*
 * Full-screen dialog for editing a card's text, opened through createAndShow, which passes the
 * starting text, a text colour and a text size as fragment arguments. onCreateView builds a
 * toolbar with cancel and submit buttons, five size buttons handled in onClick, a gallery of
 * colour swatches, and the edit text, which takes focus and gets the soft keyboard shortly after
 * layout. Size and colour picks both go through applyStyle and restyle the edit text at once.
 * Submit hands the EditText to the listener and then dismisses, and dismiss hides the keyboard and
 * calls onDismissed, so a listener must be set before either toolbar button is used.
 */
package com.velrodex.sms.ui.cardedit;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;

import com.velrodex.sms.ui.base.AppLog;
import com.velrodex.sms.views.GalleryView;
import com.velrodex.sms.imagefilter.ImageUtils;
import com.velrodex.sms.resources.R;

import java.util.HashMap;
import java.util.List;

public class CardEditFragment extends DialogFragment implements View.OnClickListener {

    public static final String EXTRA_INPUT_TEXT = "extra_input_text";
    public static final String EXTRA_FONT_CODE = "extra_font_code";
    public static final String EXTRA_FONT_SIZE = "extra_font_size";

    /**
     * Tag under which show adds the dialog to the activity's fragment manager, so it can be looked
     * up again with findFragmentByTag.
     */
    public static final String fragmentTag = "a";

    /**
     * Values travel in the arguments bundle so they survive re-creation of the fragment. show
     * commits asynchronously, so the views do not exist yet when this returns; callers set the
     * listener on the returned fragment.
     */
    public static CardEditFragment createAndShow(AppCompatActivity activity, String inputText, int fontCode, int fontSize) {
        Bundle bundle = new Bundle();
        bundle.putString(EXTRA_INPUT_TEXT, inputText);
        bundle.putInt(EXTRA_FONT_CODE, fontCode);
        bundle.putInt(EXTRA_FONT_SIZE, fontSize);

        CardEditFragment fragment = new CardEditFragment();
        fragment.setArguments(bundle);
        fragment.show(activity.getSupportFragmentManager(), fragmentTag);
        return fragment;
    }

    EditText editText;
    /**
     * Precondition: must be set through setListener before submit or dismiss runs, since both call
     * it without a null check.
     */
    OnEditListener listener;

    public void onFontPicked(TextView textView, List<HashMap<String, Object>> data, int position) {

    }

    @Override
    public boolean getUserVisibleHint() {
        return super.getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }


    /**
     * onSubmit receives the live EditText, so the receiver reads the text and its current colour
     * and size from it. After a submit the listener gets onSubmit and then onDismissed.
     */
    public interface OnEditListener {
        void onSubmit(EditText editText);

        void onDismissed();
    }

    public void setListener(OnEditListener listener) {
        this.listener = listener;
    }


    @Override
    public void onStart() {
        super.onStart();
        // getDialog is null when the fragment is not shown as a dialog, and then the window is
        // left unchanged.
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Matching the parent in both directions, together with a transparent window
            // background, lets the layout cover the screen without the default dialog frame behind
            // it.
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            window.setAttributes(params);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The cast requires the root of card_edit_fragment to be a RelativeLayout; the 0.95 alpha
        // lets what lies behind show through faintly.
        RelativeLayout mview = (RelativeLayout) inflater.inflate(R.layout.card_edit_fragment, container, false);
        mview.setAlpha(0.95f);
        setupViews(mview);
        return mview;
    }

    /**
     * The inner swatch box now highlighted in the colour gallery, null until the first pick;
     * selectedColourIndex holds its position, or -1 when nothing is picked.
     */
    LinearLayout selectedItemView;
    private int selectedColourIndex = -1;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    private void setupViews(View root) {
        // The size and colour listeners touch editText only when clicked, and by then
        // setupEditText has assigned it, so calling it last is safe.
        setupTitleBar(root);
        setupSizeButtons(root);
        setupColourGallery(root);
        setupEditText(root);
    }

    private void setupTitleBar(View root) {
        Toolbar toolbar = (Toolbar) root.findViewById(R.id.fragment_title_bar_area);
        final ImageView cancel = (ImageView) toolbar.findViewById(R.id.edit_cancel);
        final ImageView submit = (ImageView) toolbar.findViewById(R.id.edit_submit);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener reads the EditText before dismiss tears the dialog down, and
                // dismiss then also calls onDismissed.
                listener.onSubmit(editText);
                dismiss();
            }
        });
    }

    private void setupEditText(View view) {

        // getArguments is set only when the fragment comes from createAndShow. getInt returns 0
        // for a missing key, which as a colour is fully transparent.
        String inputText = getArguments().getString(EXTRA_INPUT_TEXT);
        int fontCode = getArguments().getInt(EXTRA_FONT_CODE);
        int fontSize = getArguments().getInt(EXTRA_FONT_SIZE);

        editText = (EditText) view.findViewById(R.id.edit_text);
        // The local variable shadows the field but refers to the same view just assigned to it.
        EditText editText = this.editText;
        editText.setText(inputText);
        editText.setTextColor(fontCode);
        // setTextSize(float) treats the value as scaled pixels (sp).
        editText.setTextSize(fontSize);
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();

        // Show the soft keyboard shortly after the view is laid out
        editText.postDelayed(new Runnable() {

            @Override
            public void run() {
                // The 200 ms delay gives the dialog window time to attach, so showSoftInput
                // targets a view that can take input. The cursor is then moved to the end of the
                // text, for example index 5 after "Hello".
                InputMethodManager inputMethodManager = (InputMethodManager)
                        CardEditFragment.this.editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(CardEditFragment.this.editText, 0);
                CardEditFragment.this.editText.setSelection(CardEditFragment.this.editText.getText().length());
            }
        }, 200L);
    }

    private void hideKeyboard() {
        // getActivity is null once the fragment is detached, and then there is no window to hide
        // the keyboard from.
        if (getActivity() == null) {
            return;
        }
        // Uses whichever view in the activity holds focus; with no focused view the keyboard is
        // left as it is.
        View view = getActivity().getCurrentFocus();
        if (view != null) {
            AppLog.logMessage("", "keyboard is showed,hide it");
            InputMethodManager imm = (InputMethodManager)
                    getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void dismiss() {
        // 隐藏键盘
        hideKeyboard();
        // The keyboard is hidden before super.dismiss, while the focused view is still attached to
        // its window.
        super.dismiss();
        // Only explicit dismiss() calls, here the two toolbar buttons, reach this override. A back
        // press or an outside touch closes the dialog through the framework without calling it.
        listener.onDismissed();
    }

    private void setupSizeButtons(View root) {
        // All five buttons share this fragment as their click listener, and onClick tells them
        // apart by view id.
        TextView sizeButton1 = (TextView) root.findViewById(R.id.sizeButton1);
        TextView sizeButton2 = (TextView) root.findViewById(R.id.sizeButton2);
        TextView sizeButton3 = (TextView) root.findViewById(R.id.sizeButton3);
        TextView sizeButton4 = (TextView) root.findViewById(R.id.sizeButton4);
        TextView sizeButton5 = (TextView) root.findViewById(R.id.sizeButton5);
        sizeButton1.setOnClickListener(this);
        sizeButton2.setOnClickListener(this);
        sizeButton3.setOnClickListener(this);
        sizeButton4.setOnClickListener(this);
        sizeButton5.setOnClickListener(this);
    }

    private void setupColourGallery(View root) {
        GalleryView colourItemGallery = (GalleryView) root.findViewById(R.id.colourItemGallery);
        // The item click listener reads adapter.colours directly, so the swatch order and the
        // applied colour always agree.
        ColourAdapter adapter = new ColourAdapter(root.getContext());
        colourItemGallery.setAdapter(adapter);

        colourItemGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The first tap always applies because selectedItemView starts null; a repeated
                // tap on the swatch already selected does nothing.
                if (selectedItemView == null || position != selectedColourIndex) {
                    LinearLayout linear = (LinearLayout) view;
                    // Child 0 is the box that getView wraps in each item. It is highlighted and
                    // kept in selectedItemView so the next pick can reset it to filter_normal.
                    linear.getChildAt(0).setBackgroundResource(R.drawable.filter_selected);
                    if (selectedItemView != null) {
                        selectedItemView.setBackgroundResource(R.drawable.filter_normal);
                    }
                    int color = adapter.colours[position];
                    // Style 1 selects colour, so the size argument 0 is ignored.
                    applyStyle(1, 0, color);
                    selectedColourIndex = position;
                    selectedItemView = (LinearLayout) linear.getChildAt(0);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.sizeButton1) {
            // Style 0 selects size, so the colour argument is ignored. The buttons map to 10, 12,
            // 14, 16 and 18 sp; sizeButton3, for example, gives 14 sp.
            applyStyle(0, 10, 0);
        } else if (viewId == R.id.sizeButton2) {
            applyStyle(0, 12, 0);
        } else if (viewId == R.id.sizeButton3) {
            applyStyle(0, 14, 0);
        } else if (viewId == R.id.sizeButton4) {
            applyStyle(0, 16, 0);
        } else if (viewId == R.id.sizeButton5) {
            applyStyle(0, 18, 0);
        }
    }

    // 应用字体样式
    private void applyStyle(int style, float size, int color) {
        // Style 0 sets the size and style 1 sets the colour; any other value leaves the text
        // unchanged.
        if (style == 0) {
            editText.setTextSize(size);
        } else if (style == 1) {
            editText.setTextColor(color);
        }
    }

    public class ColourAdapter extends BaseAdapter {

        private Context context;
        /**
         * Each entry is a packed colour int used both for the swatch background and for
         * setTextColor; the array length sets getCount.
         */
        private int[] colours = new int[]{-15528946,
                -11127260,
                -857382,
                -1415514,
                -12112554,
                -9875295,
                -15062733,
                -2197697,
                -959966,
                -11327969,
                -8125912,
                -1238719,
                -684136,
                -545604,
                -10919886,
                -11264,
                -9611226,
                -4755648,
                -7441353,
                -8111872,
                -7911393,
                -2184310,
                -14995106,
                -15443075,
                -16732515,
                -10108268,
                -16746169,
                -8871083,
                -8407026,
                -13747681};
        private int selectedPosition = -1;

        public ColourAdapter(Context context) {
            this.context = context;
        }

        @Override
        public int getCount() {
            return this.colours.length;
        }

        @Override
        public Object getItem(int position) {
            // Returns the position boxed as an Integer, not the colour at that position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            LinearLayout midView;
            // A new item is built once as three levels, an outer layout, a box and an ImageView
            // swatch, and a ViewHolder tag caches the box and the swatch. Recycled views reuse
            // that tag instead of building again.
            if (convertView == null) {
                LinearLayout box = new LinearLayout(context);
                LinearLayout.LayoutParams boxParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                LinearLayout.LayoutParams midLay = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Sizes scale with screen density: 4 dp margins and a 28 dp square box, so a
                // density of 2.0 gives 8 px margins and a 56 px box.
                int pading = (int) (4 * ImageUtils.getDensity());
                boxParam.width = (int) (28 * ImageUtils.getDensity());
                boxParam.height = (int) (28 * ImageUtils.getDensity());
                ImageView colorView = new ImageView(context);
                colorView.setScaleType(ImageView.ScaleType.FIT_XY);
                box.addView(colorView, boxParam);

                midView = new LinearLayout(context);

                // The margins go on the box inside the outer layout, spacing the swatches apart in
                // the gallery.
                midLay.setMargins(pading, pading, pading, pading);
                midView.addView(box, midLay);
                holder = new ViewHolder();
                holder.swatch = colorView;
                holder.container = box;
                midView.setTag(holder);
                convertView = midView;
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            // The background is reset on every bind, so a recycled view does not keep the previous
            // item's highlight.
            if (selectedPosition == position) {
                holder.container.setBackgroundResource(R.drawable.filter_selected);
            } else {
                holder.container.setBackgroundResource(R.drawable.filter_normal);
            }

            // The colour is set on every bind because a recycled swatch still shows the colour of
            // the item it last held.
            holder.swatch.setBackgroundColor(colours[position]);

            return convertView;
        }

        class ViewHolder {
            ImageView swatch;
            LinearLayout container;
        }
    }

}
