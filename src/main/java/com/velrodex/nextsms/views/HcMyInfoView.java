/*
 * A settings-style row inflated from my_info, drawn with colors and drawables from the current
 * skin. It holds an icon, a title, an optional summary, detail and right-side note, an access
 * icon, a status badge and a divider. Each setXxx preset sends its icons, title resource and text
 * through setAction, and several then set the summary color. setAction hides the detail, so
 * setDetailText must come after the preset. On a reused row, a null access icon, background or
 * callback keeps the value from an earlier preset.
 */
package com.velrodex.nextsms.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velrodex.app.nextsms.R;
import com.velrodex.sms.util.AppUtils;

public class HcMyInfoView extends LinearLayout {

  /**
   * Gap in dp between the title and its trailing drawable; setTitleDrawable turns it into pixels.
   */
  private static final float PADDING_DP = 10F;

  private View signGroup;
  private TextView titleView;
  private TextView summaryView;
  private TextView rightInfoView;
  private TextView detailView;
  private View dividerView;
  private ImageView statusIcon;
  private ImageView iconImage1;
  private ImageView iconImage2;

  public HcMyInfoView(Context context) {
    this(context, null);
  }

  public HcMyInfoView(Context context, AttributeSet attrs) {
    super(context, attrs);
    inflate(context, R.layout.my_info, this);

    signGroup = this.findViewById(R.id.view_group);
    titleView = (TextView) findViewById(R.id.lin_info_title);
    summaryView = (TextView) findViewById(R.id.lin_info_summary);
    detailView = (TextView) findViewById(R.id.lin_info_detail);
    rightInfoView = (TextView) findViewById(R.id.lin_right_info);
    titleView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_list_text_color));
    summaryView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_list_text_color));

    dividerView = findViewById(R.id.divider);
    statusIcon = (ImageView) findViewById(R.id.lin_iv_status);

    iconImage1 = (ImageView) findViewById(R.id.lin_info_image1);
    iconImage2 = (ImageView) findViewById(R.id.lin_info_image2);
    setBackgroundDrawable(AppUtils.getSkinDrawable(R.string.dr_personal_bg));
  }

  /**
   * Shows the summary, or hides the summary view when it is empty.
   */
  public void setSummary(CharSequence summary) {
    // Null and "" both hide the view, and GONE also frees its space in the layout.
    if (TextUtils.isEmpty(summary)) {
      summaryView.setVisibility(View.GONE);
    } else {
      summaryView.setText(summary);
      summaryView.setVisibility(View.VISIBLE);
    }
  }

  public void setSummaryColor(int color) {
    summaryView.setTextColor(color);
  }

  public void setSummaryTextSize(int size) {
    summaryView.setTextSize(size);
  }

  /**
   * A non-empty number gets a "+" in front, so "123" shows "+123". Null or "" shows the no_linked
   * string instead.
   */
  public void setPhoneType(String phone, ItemClickCallback callback) {
    String tel;
    if (!TextUtils.isEmpty(phone)) {
      tel = "+" + phone;
    } else {
      tel = getContext().getString(R.string.no_linked);
    }

    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_phone), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.tel_number),
        tel, callback);
    // Set after setAction so the content color replaces the list text color the constructor gave
    // the summary.
    summaryView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
  }

  public void setEmailType(String email, int status, ItemClickCallback callback) {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_mail), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.email), email,
        callback);
    summaryView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_substance_text_color));

    // Any status above 0 hides the note, while 0 or below shows no_validate in red.
    if (status > 0) {
      rightInfoView.setText("");
      rightInfoView.setVisibility(View.GONE);
    } else {
      rightInfoView.setText(R.string.no_validate);
      rightInfoView.setVisibility(View.VISIBLE);
      rightInfoView.setTextColor(Color.RED);
    }
  }

  public void setNameType(String name, ItemClickCallback callback) {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_name), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.personname), name,
        callback);
    summaryView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
  }

  /**
   * Passes no access icon and no callback, so any left from an earlier preset stay.
   */
  public void setIdType(String id) {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_id), null, null, getContext().getString(R.string.account_id), id, null);
    summaryView.setTextColor(AppUtils.getSkinColor(R.string.col_personal_information_substance_text_color));
  }

  /**
   * The summary is null, so setSummary hides that view. The null callback leaves any earlier click
   * listener in place.
   */
  public void setMemberCenter() {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_vip2), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.member_center),
        null, null);
  }
  
  public void setServiceType(ItemClickCallback callback) {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_service), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.hc_service_list_title), null, callback);
  }

  public void setCreditType() {
    setAction(AppUtils.getSkinDrawable(R.string.dr_ic_credit), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.key_credit_center),
        null, null);
  }

  /**
   * A null main icon hides the first icon, leaving only the title and the access icon.
   */
  public void setSignView() {
    setAction(null, null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.key_personsignature),
        null, null);
  }

  public void setVipLevel() {
    setAction(null, null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.vip_level), null, null);
  }

  public void setServiceSpace() {
    setAction(AppUtils.getSkinDrawable(R.string.dr_backup_space), null, AppUtils.getSkinDrawable(R.string.dr_ic_dayu), getContext().getString(R.string.service_space),null, null);
  }

  /**
   * Title and summary are always replaced and the detail view hidden. A null mainIcon hides the
   * first icon, but a null accessIcon, bgDraw or callback keeps what is already there.
   */
  public void setAction(Drawable mainIcon, Drawable bgDraw, Drawable accessIcon, String title, String summary, ItemClickCallback callback) {

    titleView.setText(title);
    setSummary(summary);
    setDetailText("");

    if (null == mainIcon) {
      iconImage1.setVisibility(View.GONE);
    } else {
      iconImage1.setVisibility(View.VISIBLE);
      iconImage1.setImageDrawable(mainIcon);
    }

    if (null != accessIcon) {
      iconImage2.setVisibility(View.VISIBLE);
      iconImage2.setImageDrawable(accessIcon);
    }

    if (null != bgDraw)
      this.setBackgroundDrawable(bgDraw);

    if (null != callback)
      this.setOnClickListener(new ItemClickListener(this, callback));
  }

  public void setDividerVisible(boolean visible) {
    if (visible) {
      dividerView.setBackgroundDrawable(AppUtils.getSkinDrawable(R.string.dr_qam_line));
      dividerView.setVisibility(View.VISIBLE);
    } else {
      // INVISIBLE keeps the divider's space, so the row height stays the same whether or not it
      // shows.
      dividerView.setVisibility(View.INVISIBLE);
    }
  }

  public void setDetailText(String detail) {
    if (!TextUtils.isEmpty(detail)) {
      detailView.setText(detail);
      detailView.setVisibility(View.VISIBLE);
    } else {
      detailView.setVisibility(View.GONE);
    }
  }

  public void setStatusVisible(boolean visible) {
    if (visible) {
      statusIcon.setImageDrawable(AppUtils.getSkinDrawable(R.string.dr_ic_personal_new));
      statusIcon.setVisibility(View.VISIBLE);
    } else {
      statusIcon.setVisibility(View.GONE);
    }
  }

  /**
   * The height is written into the sign group's existing LayoutParams, so that group must already
   * have them. The detail is then held to one line that ends in an ellipsis.
   */
  public void setWrapHeight() {
    signGroup.getLayoutParams().height = (int) getResources().getDimension(R.dimen.personal_sign_item_height);
    detailView.setLines(1);
    detailView.setEllipsize(TextUtils.TruncateAt.END);
  }
  
  /**
   * Puts the drawable at the right of the title, at its intrinsic size.
   */
  public void setTitleDrawable(Drawable draw){
    titleView.setCompoundDrawablesWithIntrinsicBounds(null, null, draw, null);
    titleView.setCompoundDrawablePadding(AppUtils.dipToPx(PADDING_DP));
  }

  public interface ItemClickCallback {
    void onClick(View v);
  }

  /** Hands a tap on the row to its callback. */
  private static class ItemClickListener implements View.OnClickListener {
    private final HcMyInfoView view;
    private final ItemClickCallback callback;

    ItemClickListener(HcMyInfoView view, ItemClickCallback callback) {
      this.view = view;
      this.callback = callback;
    }

    @Override
    public void onClick(View v) {
      callback.onClick(v);
    }
  }
}
