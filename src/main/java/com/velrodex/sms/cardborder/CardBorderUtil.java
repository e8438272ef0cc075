/*
 * Builds a framed card image from a frame bitmap whose outer pixel row and column carry marker
 * runs, plus a background picture. composeBorder finds the marker runs, cuts the frame into nine
 * pieces and tiles the middle pieces in whole repeats, so the result is never wider or taller than
 * the background. It fills the inner content area with the background, scaled by cropScaledBitmap
 * and center-cropped. The geometry and the finished bitmap come back in a BorderLayout, and the
 * caller releases that bitmap through BorderLayout.recycle.
 */
package com.velrodex.sms.cardborder;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.Log;

import com.velrodex.sms.imagefilter.ImageUtils;

public class CardBorderUtil {

	public static BorderLayout composeBorder(Bitmap biframe,Bitmap background){
		int frame_w = background.getWidth(),frame_h = background.getHeight();
		final BorderLayout layout = new BorderLayout();
		// One density-scaled pixel; slices start this far in, so the marker row and column at the
		// edges are not copied into the drawn frame.
		int cardPadding = (int) ( ImageUtils.getDensity() * 1 );
		int pix_w = biframe.getWidth(), pix_h = biframe.getHeight();
		int title_t_begin = -1;//title border top begin and end
		int title_t_end = -1;
		int title_l_begin = -1;//title border left begin and end
		int title_l_end = -1;
		int title_b_begin = -1;//title border bottom begin and end
		int title_b_end = -1;
		int title_r_begin = -1;//title border right begin and end
		int title_r_end = -1;
		// A pixel is a marker when its ARGB int is negative, meaning alpha is 0x80 or more. A run
		// begins at the first marker and ends at the first later non-marker pixel; the end stays
		// -1 if the run reaches the edge.
		for(int i=0;i<pix_w;i++){
			if(title_t_begin==-1&&biframe.getPixel(i, 0)<0){
				title_t_begin = i;
			}

			if(title_t_begin!=-1&&title_t_end==-1&&biframe.getPixel(i, 0)>=0){
				title_t_end = i;
			}
		}
		for(int i=0;i<pix_h;i++){
			if(title_l_begin==-1&&biframe.getPixel(0, i)<0){
				title_l_begin = i;
			}

			if(title_l_begin!=-1&&title_l_end==-1&&biframe.getPixel(0, i)>=0){
				title_l_end = i;
			}
		}
		// The bottom row and right column runs are not used for slicing; they only give the
		// content insets set further down.
		for(int i=0;i<pix_w;i++){
			if(title_b_begin==-1&&biframe.getPixel(i, pix_h-1)<0){
				title_b_begin = i;
			}

			if(title_b_begin!=-1&&title_b_end==-1&&biframe.getPixel(i, pix_h-1)>=0){
				title_b_end = i;
			}
		}
		for(int i=0;i<pix_h;i++){
			if(title_r_begin==-1&&biframe.getPixel(pix_w-1, i)<0){
				title_r_begin = i;
			}

			if(title_r_begin!=-1&&title_r_end==-1&&biframe.getPixel(pix_w-1, i)>=0){
				title_r_end = i;
			}
		}

		Log.d("HcCardBorderUtil", "############ pix_w：" + pix_w);
		Log.d("HcCardBorderUtil", "############ pix_h：" + pix_h);
		Log.d("HcCardBorderUtil", "############ title_t_begin：" + title_t_begin);
		Log.d("HcCardBorderUtil", "############ title_t_end：" + title_t_end);
		Log.d("HcCardBorderUtil", "############ title_l_begin：" + title_l_begin);
		Log.d("HcCardBorderUtil", "############ title_l_end：" + title_l_end);
		// The top run splits the frame into left, stretchable center and right columns, and the
		// left run does the same for rows; these three pieces form the top row.
		Bitmap bm_top_left = Bitmap.createBitmap(biframe, cardPadding, cardPadding, title_t_begin-cardPadding, title_l_begin-cardPadding);
		Bitmap bm_top_right = Bitmap.createBitmap(biframe, title_t_end, cardPadding, pix_w-title_t_end-cardPadding,title_l_begin-cardPadding);
		Bitmap bm_top_center = Bitmap.createBitmap(biframe, title_t_begin, cardPadding, title_t_end-title_t_begin, title_l_begin-cardPadding);

		// Only whole center tiles are used, and the leftover is trimmed from the width, e.g.
		// frame_w 300 with left 20, right 20 and center 30 gives cont_w 260, cont_x 8 and
		// layout_width 280.
		int cont_w = frame_w-bm_top_left.getWidth()-bm_top_right.getWidth();
		int cont_x	= (int) Math.floor(cont_w*1.0f/bm_top_center.getWidth());
		int layout_width = frame_w-(cont_w%bm_top_center.getWidth());

//		middle row pieces
		Bitmap bm_center_left = Bitmap.createBitmap(biframe, cardPadding, title_l_begin, title_t_begin-cardPadding, title_l_end - title_l_begin);
		Bitmap bm_center_right = Bitmap.createBitmap(biframe, title_t_end, title_l_begin, pix_w-title_t_end-cardPadding, title_l_end-title_l_begin);
		Bitmap bm_center_center = Bitmap.createBitmap(biframe, title_t_begin, title_l_begin, title_t_end-title_t_begin, title_l_end-title_l_begin);

		// Height of the bottom pieces, from the end of the left run down to the padding.
		int ex_h = pix_h-title_l_end-cardPadding;
		int cont_h = frame_h-bm_top_left.getHeight()-ex_h;
		int cont_y = (int) Math.floor(cont_h*1.0f/bm_center_center.getHeight());
		int layout_height = frame_h-(cont_h%bm_center_center.getHeight());

//		content insets from the markers in the bottom row and the right column
		layout.setLeft(title_b_begin-1);
		layout.setTop(title_r_begin-1);
		layout.setRight(pix_w-title_b_end-1);
		layout.setBottom(pix_h-title_r_end-1);
		layout.setWidth(layout_width);
		layout.setHeight(layout_height);
		// With non-negative remainders both ratios are at most 1, and the larger one is kept. For
		// example, 280/300 and 190/200 give a scale of 0.95, chosen by height.
		float w_scale = layout_width*1.0f/frame_w,h_scale = layout_height*1.0f/frame_h;
		if(w_scale>h_scale){
			layout.setScale(w_scale);
			layout.setScaleByWidth(true);
		}else{
			layout.setScale(h_scale);
			layout.setScaleByWidth(false);
		}

		layout.setContentHeight(layout_height-layout.getTop()-layout.getBottom());
		layout.setContentWidth(layout_width-layout.getLeft()-layout.getRight());

		Bitmap layoutBitmap = Bitmap.createBitmap(layout_width, layout_height, Config.ARGB_8888);
		Canvas canvas = new Canvas(layoutBitmap);
		canvas.drawColor(0x00000000);
		Paint paint = new Paint();

		// The background goes down first, so frame pieces drawn afterwards overlap its edges.
		Bitmap bm_crop = cropScaledBitmap(background, layout);
		canvas.drawBitmap(bm_crop, layout.getLeft(), layout.getTop(),paint);

		canvas.drawBitmap(bm_top_left, 0,0, paint);

		// Because layout_width was trimmed to whole tiles, the last tile ends exactly where the
		// right piece begins.
		for(int x=0;x<cont_x;x++){
			canvas.drawBitmap(bm_top_center,
					bm_top_left.getWidth()+bm_top_center.getWidth()*x, 0, paint);
		}
		canvas.drawBitmap(bm_top_right, layout_width-bm_top_right.getWidth(), 0, paint);

		// Middle rows start below the top row, and each row repeats the same cont_x tiling.
		for(int y=0;y<cont_y;y++){
			float y_start = bm_top_center.getHeight()+bm_center_center.getHeight()*y;
			canvas.drawBitmap(bm_center_left, 0, y_start, paint);
			for(int x=0;x<cont_x;x++){
				canvas.drawBitmap(bm_center_center, bm_center_left.getWidth()+bm_center_center.getWidth()*x, y_start, paint);
			}
			canvas.drawBitmap(bm_center_right, layout_width-bm_center_right.getWidth(), y_start, paint);
		}

		// These have the same height as ex_h, so the bottom row sits flush with the bottom edge of
		// layout_height.
		Bitmap bm_bottom_left = Bitmap.createBitmap(biframe, cardPadding, title_l_end, title_t_begin-cardPadding, pix_h-title_l_end-cardPadding);
		Bitmap bm_bottom_right = Bitmap.createBitmap(biframe, title_t_end, title_l_end, pix_w-title_t_end-cardPadding,pix_h-title_l_end-cardPadding);
		Bitmap bm_bottom_center = Bitmap.createBitmap(biframe, title_t_begin, title_l_end, title_t_end-title_t_begin, pix_h-title_l_end-cardPadding);

		float bottom_y = layout_height-bm_bottom_center.getHeight();

		canvas.drawBitmap(bm_bottom_left,0, bottom_y, paint);

		// Stepping by the width of bm_center_center matches the bottom center piece, since both
		// are title_t_end-title_t_begin wide.
		for(int x=0;x<cont_x;x++){
			canvas.drawBitmap(bm_bottom_center,
					bm_bottom_left.getWidth()+bm_center_center.getWidth()*x, bottom_y, paint);
		}
		canvas.drawBitmap(bm_bottom_right, layout_width-bm_center_right.getWidth(), bottom_y, paint);

		// The layout now owns layoutBitmap. The nine slices and the crop were only needed for
		// drawing, so they are freed here.
		layout.setBitmap(layoutBitmap);
		bm_top_left.recycle();
		bm_top_center.recycle();
		bm_top_right.recycle();

		bm_center_left.recycle();
		bm_center_center.recycle();
		bm_center_right.recycle();

		bm_bottom_left.recycle();
		bm_bottom_center.recycle();
		bm_bottom_right.recycle();

		bm_crop.recycle();

		return layout;
	}

	/**
	 * Reads scale and the content size straight from layout, so it must be called only after
	 * composeBorder has set them.
	 */
	private static Bitmap cropScaledBitmap(Bitmap background,BorderLayout layout){

		int cropWidth = (int) (background.getWidth()*layout.scale);
		int cropHeight = (int) (background.getHeight()*layout.scale);
		Bitmap bmCrop = Bitmap.createBitmap(cropWidth,cropHeight,Config.ARGB_8888);
		Canvas canvas = new Canvas(bmCrop);
		canvas.drawColor(0x00000000);
		Rect srcRect = new Rect(0,0,background.getWidth(),background.getHeight());
		RectF destRectF = new RectF(0,0,cropWidth,cropHeight);
		canvas.drawBitmap(background, srcRect, destRectF, null);

		// The scaled image is centered on the content area, e.g. crop 270x180 with content 250x170
		// gives left 10 and top 5.
		int y_small = cropHeight-layout.contentHeight;
		int x_small = cropWidth-layout.contentWidth;

		int left = x_small/2;
		left = left>0?left:0;
		int top = y_small/2;
		top = top>0?top:0;
		// The size is clamped to the scaled image, so when the content is larger the crop starts
		// at 0 and covers the whole image.
		int right = layout.contentWidth>cropWidth?cropWidth:layout.contentWidth;
		int bottom = layout.contentHeight>cropHeight?cropHeight:layout.contentHeight;
		// right and bottom are passed as width and height, not as edge coordinates.
		Bitmap resultBitmap = Bitmap.createBitmap(bmCrop,left,top,right,bottom);
		bmCrop.recycle();

		return resultBitmap;
	}

	/**
	 * Holds the composed bitmap, its size, the content insets and content size inside it, and the
	 * scale applied to the background.
	 */
	public static class BorderLayout{
		private Bitmap bitmap ;
		private int top,bottom,left,right,width,height,contentWidth,contentHeight;
		private boolean scaleByWidth =false;
		private float scale = 1;
		public int getContentHeight() {
			return contentHeight;
		}
		public int getContentWidth() {
			return contentWidth;
		}
		public int getHeight() {
			return height;
		}
		public Bitmap getBitmap() {
			return bitmap;
		}
		public float getScale() {
			return scale;
		}
		public int getBottom() {
			return bottom;
		}
		public int getLeft() {
			return left;
		}
		public int getRight() {
			return right;
		}
		public int getTop() {
			return top;
		}
		public int getWidth() {
			return width;
		}
		public boolean isScaleByWidth() {
			return scaleByWidth;
		}
		/**
		 * Clearing the field makes repeated calls do nothing after the first.
		 */
		public void recycle(){
			if(null!=bitmap){
				bitmap.recycle();
				bitmap = null;
			}
		}
		public void setContentHeight(int contentHeight) {
			this.contentHeight = contentHeight;
		}
		public void setContentWidth(int contentWidth) {
			this.contentWidth = contentWidth;
		}
		public void setHeight(int height) {
			this.height = height;
		}
		public void setBitmap(Bitmap bitmap) {
			this.bitmap = bitmap;
		}
		public void setScale(float scale) {
			this.scale = scale;
		}
		public void setBottom(int bottom) {
			this.bottom = bottom;
		}
		public void setLeft(int left) {
			this.left = left;
		}
		public void setRight(int right) {
			this.right = right;
		}
		public void setTop(int top) {
			this.top = top;
		}
		public void setWidth(int width) {
			this.width = width;
		}
		public void setScaleByWidth(boolean scaleByWidth) {
			this.scaleByWidth = scaleByWidth;
		}


	}
}
