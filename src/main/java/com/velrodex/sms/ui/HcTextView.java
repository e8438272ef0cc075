/*
 * Draws its text one character at a time onto the canvas and does its own line wrapping and height
 * sizing instead of relying on TextView layout. Each onDraw takes the wrap width from the parent's
 * measured width minus both paddings and both margins. It breaks lines at newlines or when the
 * next glyph would not fit. It paints a glyph with drawPaint when its index falls in a colorIndex
 * range, and with measurePaint otherwise. After drawing, it sets its own height from the number of
 * lines used. Both constructors and both size setters keep MYTextSize and the two paints in step.
 */
package com.velrodex.sms.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;

public class HcTextView extends TextView {
    /**
     * XML namespace from which the attribute-set constructor reads every custom attribute except
     * text.
     */
    private final String attrNamespace = "rong.android.TextView";
    private Paint measurePaint = new Paint();
    private Paint drawPaint = new Paint();

    private float paddingLeft;
    private float paddingRight;
    private float paddingBottom;

    private float marginLeft;
    private float marginRight;
    private float marginTop;

    /**
     * Recomputed at the start of each onDraw; the wrap test compares every glyph's end position
     * against it.
     */
    private float availableWidth;
    private float spacing = 0; // 符号间的间距
    private float MYLineSpacing = 1.3F; // 同一段落，上下两行间的距离
    private float MYTextSize;
    private int textColor;
    private String text;
    /**
     * Array of two-element [start, end] arrays of character indices; see isInColorRange for how
     * the end is treated.
     */
    private JSONArray colorIndex;

    /**
     * Programmatic constructor: the text comes from setText, and paddingBottom and marginTop stay
     * zero until setPadding or setMargin is called.
     */
    public HcTextView(Context context, float MYTextSize, int textColor, float paddingLeft, float paddingRight, float marginLeft, float marginRight) {
        super(context);

        this.MYTextSize = MYTextSize;
        this.textColor = textColor;
        this.paddingLeft = paddingLeft;
        this.paddingRight = paddingRight;
        this.marginLeft = marginLeft;
        this.marginRight = marginRight;

        this.measurePaint.setTextSize(MYTextSize);
        this.measurePaint.setColor(textColor);
        this.measurePaint.setAntiAlias(true);

        this.drawPaint.setAntiAlias(true);
        this.drawPaint.setTextSize(MYTextSize);
        // In both constructors drawPaint starts blue; setTextColor is the shown way to change it.
        this.drawPaint.setColor(Color.BLUE);
    }

    public HcTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Text comes from the standard android namespace, but onDraw overwrites this field with
        // getText() on every draw.
        this.text = attrs.getAttributeValue(
                "http://schemas.android.com/apk/res/android", "text");
        // 从自定义命名空间获取属性。
        this.MYTextSize = attrs
                .getAttributeIntValue(attrNamespace, "textSize", 25);
        this.textColor = attrs.getAttributeIntValue(attrNamespace, "textColor",
                0xff000000);
        this.paddingLeft = attrs.getAttributeIntValue(attrNamespace,
                "paddingLeft", 0);
        this.paddingRight = attrs.getAttributeIntValue(attrNamespace,
                "paddingRight", 0);
        this.marginLeft = attrs.getAttributeIntValue(attrNamespace,
                "marginLeft", 0);
        this.marginRight = attrs.getAttributeIntValue(attrNamespace,
                "marginRight", 0);
        // Missing attributes fall back to 25 for the size, opaque black for the color and 0 for
        // each inset; all of them are read as integers.
        this.measurePaint.setTextSize(MYTextSize);
        this.measurePaint.setColor(textColor);
        this.measurePaint.setAntiAlias(true);

        this.drawPaint.setAntiAlias(true);
        this.drawPaint.setTextSize(MYTextSize);
        this.drawPaint.setColor(Color.BLUE);

    }

    public JSONArray getColorIndex() {
        return colorIndex;
    }

    public void setColorIndex(JSONArray colorIndex) {
        this.colorIndex = colorIndex;
    }

    /**
     * 检查index是否落在colorIndex的范围
     */
    public boolean isInColorRange(int index) throws JSONException {
        // Each entry is treated as [start, end) with the end excluded. For [[2,5]], indices 2, 3
        // and 4 match and 5 doesn't. Ranges are checked in order and the first hit returns. A null
        // array matches nothing. An entry that isn't an array of two ints throws JSONException,
        // which onDraw catches.
        if (colorIndex != null) {
            for (int i = 0; i < colorIndex.length(); i++) {
                JSONArray range = colorIndex.getJSONArray(i);
                int dex = range.getInt(0);
                int dex1 = range.getInt(1);
                dex1 -= 1;
                if (index >= dex && index <= dex1) {
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {

        // The parent must be a View that has already been measured, or the cast and the width
        // would fail or be zero.
        availableWidth = ((View) (this.getParent())).getMeasuredWidth()
                - paddingLeft - paddingRight - marginLeft - marginRight;
        // puts is the x offset within the current line; lines is the zero-based index of the
        // current line.
        float puts = 0;
        int lines = 0;
        // 获取全部内容
        this.text = this.getText().toString();
        if (this.text != null) {
            char[] textChar = this.text.toCharArray();
            for (int i = 0; i < textChar.length; i++) {
                float charWide = measurePaint.measureText(textChar, i, 1);
                // A newline is neither drawn nor added to puts; it only starts the next line.
                if (textChar[i] == '\n') { // 换行符，强制换行
                    puts = 0;
                    lines++;
                    continue;
                }
                // With availableWidth 100, puts 90 and charWide 12, chang is -2, so this glyph
                // moves to offset 0 of the next line.
                float chang = availableWidth - puts - charWide;
                if (chang < 0) { // 换行
                    lines++;
                    puts = 0;
                }
                float x = paddingLeft + marginLeft + puts;
                float y = (lines + 1) * MYTextSize * MYLineSpacing + paddingBottom;
                // Both paints share size and anti-aliasing and differ only in color, so the choice
                // here changes nothing but the glyph's color.
                Paint paint = measurePaint;
                try {
                    if (isInColorRange(i)) {
                        paint = drawPaint;
                    }
                } catch (JSONException e) {
                    // 范围格式不正确时按普通颜色绘制
                }
                canvas.drawText(textChar, i, 1, x, y + marginTop, paint);

                if (textChar[i] > 127 && textChar[i] != '、' && textChar[i] != '，'
                        && textChar[i] != '。' && textChar[i] != '：'
                        && textChar[i] != '！') { // 非ASCII且非标点的字符增加间距
                    // With spacing 4, a Chinese character 20 wide advances puts by 24, while 'a'
                    // or '，' advances by its width alone.
                    puts = puts + charWide + spacing;
                } else {
                    puts += charWide;
                }

            }
            // 按照字体大小和行数，进行自动适用高度。
            int height = (int) ((lines + 2) * (int) MYTextSize * MYLineSpacing);
            this.setHeight(height);

        }
    }

    public float getSpacing() {
        return spacing;
    }

    public void setSpacing(float spacing) {
        this.spacing = spacing;
    }

    public float getMYLineSpacing() {
        return MYLineSpacing;
    }

    public void setMYLineSpacing(float MYLineSpacing) {
        this.MYLineSpacing = MYLineSpacing;
    }

    public float getMYTextSize() {

        return MYTextSize;
    }

    /**
     * Both paints must follow the new size because onDraw measures with one and may draw with
     * either.
     */
    public void setMYTextSize(float MYTextSize) {
        this.MYTextSize = MYTextSize;
        this.measurePaint.setTextSize(MYTextSize);
        this.drawPaint.setTextSize(MYTextSize);
    }

    @Override
    public void setTextSize(int unit, float size) {
        Context c = this.getContext();
        Resources r;

        // Without a context, the system resources' display metrics drive the conversion.
        if (c == null)
            r = Resources.getSystem();
        else
            r = c.getResources();
        MYTextSize = TypedValue.applyDimension(unit, size, r.getDisplayMetrics());
        this.measurePaint.setTextSize(MYTextSize);
        this.drawPaint.setTextSize(MYTextSize);
    }

    @Override
    public void setTextColor(int textColor) {
        // Only glyphs in the colorIndex ranges change color; measurePaint, which draws the rest
        // and measures widths, is untouched.
        this.drawPaint.setColor(textColor);
    }

    /**
     * 以字为点，左右及纵向间距
     */
    public void setPadding(double left, double Right, double bottom) {
        // These values feed only onDraw: left and right narrow the wrap width and shift x, and
        // bottom pushes every baseline down.
        paddingLeft = (float) left;
        paddingRight = (float) Right;
        paddingBottom = (float) bottom;
    }

    /**
     * 以边框为点，上，左，右间距
     */
    public void setMargin(double left, double Right, double top) {
        // marginTop is added to each baseline when drawing; marginLeft and marginRight narrow the
        // wrap width like the paddings do.
        marginLeft = (float) left;
        marginRight = (float) Right;
        marginTop = (float) top;
    }

}
