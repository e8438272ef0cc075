/*
 * Shows the pages of an EmojiPages source as preview cards in a RecyclerView, each with a hidden
 * name and an activate button. Each bind resolves the page's preview URL, loads it through Glide
 * into an image of fixed size, and marks the button as in use when EmojiDataHelper reports the
 * page as current. Clicks reach the two listener classes, which call the static dispatch methods
 * here, and those invoke the Kotlin callbacks given to the constructor. A button click also
 * redraws the whole list afterwards.
 */
package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji4.EmojiPages;
import com.velrodex.sms.emoji6.DensityUtil;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.res.R;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.widget.ThemeImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class EmojiPageAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
   @NonNull
   private final Context context;
   @NonNull
   private final EmojiPages pageInfo;
   @NonNull
   private final Function1<String, Unit> onButtonClickListener;
   @NonNull
   private final Function1<String, Unit> onItemClickListener;
   private final LayoutInflater inflater;
   private int itemWidth;
   private int itemHeight;

   /**
    * Item width is half of the screen width after a 42dp margin is taken off; for example, a
    * 1080px screen where 42dp is 126px gives (1080 - 126) / 2 = 477px, while the height is a fixed
    * 96dp.
    */
   public EmojiPageAdapter2(@NonNull Context context, @NonNull EmojiPages emojiPageInfo, @NonNull Function1<? super String, Unit> onItemButtonClickListener, @NonNull Function1<? super String, Unit> onItemClickListener) {
      super();
      this.context = context;
      this.pageInfo = emojiPageInfo;
      // These casts are unchecked, but a callback typed to take a supertype of String accepts the
      // String pages it is given here.
      this.onButtonClickListener = (Function1<String, Unit>) onItemButtonClickListener;
      this.onItemClickListener = (Function1<String, Unit>) onItemClickListener;
      this.inflater = LayoutInflater.from(context);
      int width = AppUtils.getScreenWidth(context);
      int margin = DensityUtil.dp2px(context, 42.0F);
      width = (width - margin) / 2;
      this.itemWidth = width;
      this.itemHeight = AppUtils.dpToPx(context, 96.0F);
   }

   /**
    * Static entry points for the listener classes; each one forwards to a private helper with the
    * same arguments.
    */
   public static void dispatchButtonClick(EmojiPageAdapter2 adapter, String page, View view) {
      invokeButtonClick(adapter, page, view);
   }

   public static void dispatchItemClick(EmojiPageAdapter2 adapter, String page, View view) {
      invokeItemClick(adapter, page, view);
   }

   // Notifies the button listener, then redraws so the in-use state is refreshed
   private static final void invokeButtonClick(EmojiPageAdapter2 adapter, String page, View view) {
      adapter.onButtonClickListener.invoke(page);
      // A full refresh is needed because the page that was in use before must also get its button
      // re-enabled, not only the page that was clicked.
      adapter.notifyDataSetChanged();
   }

   /**
    * Item clicks only notify the callback and do not redraw, because they do not change the in-use
    * state here.
    */
   private static final void invokeItemClick(EmojiPageAdapter2 adapter, String page, View view) {
      adapter.onItemClickListener.invoke(page);
   }

   @Override
   public int getItemCount() {
      return this.pageInfo.getPageCount();
   }

   @Override
   public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
      // The page string is used as the in-use key, the shown name and the payload passed to both
      // callbacks.
      String page = this.pageInfo.pageAt(position);
      String previewUrl = this.pageInfo.resolvePage(page);
      boolean inUse = EmojiDataHelper.INSTANCE.isCurrentEmojiPage(this.context, page);
      View itemView = holder.itemView;
      ThemeImageView previewImage = (ThemeImageView) ViewCompat.requireViewById(itemView, R.id.mine_font_theme_iv);
      previewImage.setLabelVisual(false);
      // New layout params are made on each bind with the size computed in the constructor.
      previewImage.setLayoutParams(new RelativeLayout.LayoutParams(this.itemWidth, this.itemHeight));
      com.bumptech.glide.request.BaseRequestOptions baseOptions = new com.bumptech.glide.request.RequestOptions().dontAnimate().centerCrop();
      // The cast holds because RequestOptions methods return a RequestOptions.
      com.bumptech.glide.request.RequestOptions options = (com.bumptech.glide.request.RequestOptions) baseOptions;
      Glide.with(previewImage.getContext()).load(previewUrl).apply(options).into(previewImage);
      TextView nameText = (TextView) ViewCompat.requireViewById(itemView, R.id.mine_font_theme_tv);
      nameText.setText(page);
      // The name is set but hidden, and its space is kept.
      nameText.setVisibility(View.INVISIBLE);
      Button actionButton = (Button) ViewCompat.requireViewById(itemView, R.id.mine_font_theme_btn);
      // A page in use shows the onuse text and is selected and disabled, so it cannot be activated
      // again; any other page shows active.
      actionButton.setText(actionButton.getContext().getString(inUse ? R.string.onuse : R.string.active));
      actionButton.setSelected(inUse);
      actionButton.setEnabled(!inUse);
      // New listeners are made on each bind, so a recycled holder reports the page it was last
      // bound to.
      actionButton.setOnClickListener(new EmojiPageButtonClickListener(this, page));
      itemView.setOnClickListener(new EmojiPageItemClickListener(this, page));
   }

   @Override
   @NonNull
   public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
      // The view is inflated without attaching it, because RecyclerView adds it to the parent
      // itself.
      View view = this.inflater.inflate(R.layout.mine_download_font_item, parent, false);
      return new EmojiPageViewHolder(view);
   }
}
