package com.velrodex.sms.font;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.velrodex.sms.emoji6.EmojiDataHelper;
import com.velrodex.sms.hcstore.mode.EmojiPageData;
import com.velrodex.sms.res.ResourceIds;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The emoji pages of the store: each page's preview image, marked when it is the page in use; a tap
 * hands the page to the listener (which opens its detail screen).
 */
public class EmojiPageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	private final Context context;
	private final LayoutInflater inflater;
	private final Function1<? super EmojiPageData, Unit> onPageClick;
	private final List<EmojiPageData> pages = new ArrayList<EmojiPageData>();

	public EmojiPageAdapter(Context context, List<EmojiPageData> pages, Function1<? super EmojiPageData, Unit> onPageClick) {
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		this.onPageClick = onPageClick;
		setData(pages);
	}

	public void setData(List<EmojiPageData> data) {
		pages.clear();
		if (data != null) {
			pages.addAll(data);
		}
	}

	public static void onEmojiPageClick(EmojiPageAdapter adapter, EmojiPageData pageData, View view) {
		if (adapter.onPageClick != null) {
			adapter.onPageClick.invoke(pageData);
		}
	}

	@Override
	public int getItemCount() {
		return pages.size();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = inflater.inflate(ResourceIds.LayoutRes2.dialog_emoji_page_item, parent, false);
		return new RecyclerView.ViewHolder(view) {
		};
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		EmojiPageData page = pages.get(position);
		ImageView imageView = ViewCompat.requireViewById(holder.itemView, ResourceIds.IdRes.emoji_page_gallery_iv);
		Glide.with(imageView.getContext()).load(EmojiDataHelper.INSTANCE.getPreviewUrl(page.getName()))
				.centerCrop().placeholder(ResourceIds.DrawableRes2.empty_photo).into(imageView);
		ImageView stateView = ViewCompat.requireViewById(holder.itemView, ResourceIds.IdRes.emoji_page_state_iv);
		boolean current = EmojiDataHelper.INSTANCE.isCurrentEmojiPage(context, page.getName());
		stateView.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
		stateView.setImageResource(ResourceIds.DrawableRes2.ic_font_selected);
		holder.itemView.setOnClickListener(new EmojiPageClickListener(this, page));
	}
}
