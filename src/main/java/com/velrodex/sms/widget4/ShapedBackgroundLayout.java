/*
 * Draws a rounded, vertically graded bubble with a small curved tail at its lower left or lower
 * right, behind the children, when custom drawing is on. setCurrentShapeAng picks the side and
 * sets the padding that leaves room for the tail. setCurrentStyle gives the fill colours and
 * setColors the tail colours. onDraw then paints the gradient, the tail, and the children through
 * the superclass.
 */
package com.velrodex.sms.widget4;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class ShapedBackgroundLayout extends LinearLayout {

	private Path outlinePath;
	private Paint paint;
	private Rect bounds;
	private Path clipPath;
	private GradientDrawable gradient;
	private Path tailPath;
	private boolean drawCustom = false;
	private String text;

	private int currentShapeAng;
	public int[] currentStyle;

	/**
	 * These are static, so one setColors call sets the tail colours for every instance. onDraw
	 * reads index 1 of these arrays, so setColors must run before any custom draw.
	 */
	public static int[] startColors, endColors;

	
	/**
	 * Values for currentShapeAng: 0 puts the tail at the bottom left, and any other value puts it
	 * at the bottom right.
	 */
	public static final int ANGLE_LEFT=0;
	public static final int ANGLE_RIGHT=1;

	
	public ShapedBackgroundLayout(Context context) {
		super(context);
	}

	public ShapedBackgroundLayout(Context context, AttributeSet attrs) {
		super(context, attrs);		
	}

	private boolean sameColors(int[] colors1, int[] colors2) {
		return (colors1[0] == colors2[0] && colors1[1] == colors2[1]);
	}

	private Path buildArrowPath(int[] colors) {
		Path path = new Path();

		
		// The tail sits in the bottom padding. On the left side with paddingLeft 10, height 100
		// and paddingBottom 10, y is 90. The path starts at (25,87), curves to its tip at (13,97)
		// and returns to (45,87). The right side mirrors this from the right padding edge.
		int y = getHeight() - getPaddingBottom();		
		int y1=y-3;
		if (currentShapeAng==0) {
			path.moveTo(getPaddingLeft()+15, y1);
			path.cubicTo(getPaddingLeft()+16, y, getPaddingLeft()+7, y+3, getPaddingLeft()+3, y+7);
			path.cubicTo(getPaddingLeft()+20, y+5, getPaddingLeft()+25, y+1, getPaddingLeft()+35, y1);
		}else {
			path.moveTo(getWidth()-getPaddingRight()-15, y1);
			path.cubicTo(getWidth()-getPaddingRight()-16, y, getWidth()-getPaddingRight()-7, y+3, getWidth()-getPaddingRight()-3, y+7);
			path.cubicTo(getWidth()-getPaddingRight()-20, y+5, getWidth()-getPaddingRight()-25, y+1, getWidth()-getPaddingRight()-35, y1);
		}
		

		return path;
	}

	/**
	 * GradientDrawable takes eight radii, one x and y pair per corner, in the order top-left,
	 * top-right, bottom-right, bottom-left. Equal pairs keep each corner circular.
	 */
	static void setCorners(GradientDrawable gradient, float topLeft,
			float topRight, float bottomRight, float bottomLeft) {
		gradient.setCornerRadii(new float[] { topLeft, topLeft, topRight,
				topRight, bottomRight, bottomRight, bottomLeft, bottomLeft });
	}

	
	public void setColors(Context context,boolean isSendSpecial,int color1 ,int color2,boolean isReceiveSpecial,int colorr1 ,int colorr2){
		// Without the special flag both entries repeat the first colour, so the tail, drawn from
		// index 1, takes color1 or colorr1.
		if (isSendSpecial) {
			startColors = new int[] { color1, color2 };
		}else {
			startColors = new int[] { color1, color1 };
		}
		
		if (isReceiveSpecial) {
			endColors = new int[] { colorr1,colorr2};
		}else {
			endColors = new int[] { colorr1,colorr1};
		}
		
		
	}
	 	
	
	public boolean isDrawCustom() {
		return drawCustom;
	}

	public void setCustom(boolean isCustom,String text){
		drawCustom = isCustom;
		this.text=text;
	}
	
	public int getCurrentShapeAng(){
		return currentShapeAng;
	}
	
	public int[] getCurrentStyle(){
		return currentStyle;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (!drawCustom) {
			super.onDraw(canvas);
			return;
		}
		
		
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		
		// The bubble stops at the bottom padding edge and extends toward the tail. On the left
		// side it starts 5px left of the content edge; on the right side it ends 2px past the
		// right padding edge.
		if (currentShapeAng==0) {			
			bounds = new Rect(getPaddingLeft()-5, 0, 
					getWidth(), getHeight() - getPaddingBottom());	
		}else {			
			bounds = new Rect(0, 0,
					getWidth() - getPaddingRight() + 2, getHeight() - getPaddingBottom());			
		}
		
		

		clipPath = new Path();
		gradient = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
				currentStyle);
		gradient.setShape(GradientDrawable.RECTANGLE);
		gradient.setDither(true);

		gradient.setGradientRadius((float) (5f * 40 * Math.sqrt(5)));

		gradient.setBounds(bounds);
		gradient.setGradientType(GradientDrawable.LINEAR_GRADIENT);
		if (currentShapeAng==0) {
			setCorners(gradient, 12f, 12f, 12f, 12f);
		}else {
			setCorners(gradient,12f,12f,12f, 12f);
		}
		
		gradient.draw(canvas);

		// Now constructing and drawing the arrow
		Paint paint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The left tail uses the start colours and the right tail uses the end colours.
		if (currentShapeAng==0) {
			paint2.setColor(startColors[1]);
		}else {
			paint2.setColor(endColors[1]);
		}
		canvas.drawPath(buildArrowPath(currentStyle), paint2);

		super.onDraw(canvas);
	}

	public void setCurrentShapeAng(int currentShapeAng) {
		this.currentShapeAng = currentShapeAng;
		
		if (currentShapeAng==0) {
			this.setPadding(10, 2, 10, 10);
		}else {
			this.setPadding(10, 2, 10, 10);
		}
	}

	public void setCurrentStyle(int[] currentStyle) {
		this.currentStyle = currentStyle;
	}

}
