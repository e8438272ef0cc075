/*
 * Shows a user's service subscriptions in three sections: current, upcoming and expired. The three
 * public lists are filled either from newInstance or by ServiceLoadTask, which fetches a JSON
 * string off the main thread and turns each entry into a string map through addServiceToList.
 * refreshLists then builds a fresh ServiceAdapter for each non-empty section, or switches to the
 * empty layout when all three are empty. A swipe on either refresh layout, or a successful
 * purchase result, starts a reload. The loadTask field allows only one fetch at a time; it is
 * cleared when the task finishes and cancelled in onDestroyView.
 */
package com.velrodex.sms.backup;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrodex.sms.billing.HcGoogleBillingUtil;
import com.velrodex.sms.common2.CommonUtils;
import com.velrodex.sms.res.ResourceIds;
import com.velrodex.sms.onlinegallery.BaseFragment;
import com.velrodex.sms.ui.base.DataCallback;
import com.velrodex.sms.ui2.SpaceServiceOrderActivity;
import com.velrodex.sms.ui2.WrapContentListView;
import com.velrodex.sms.util.AppUtils;
import com.velrodex.sms.util.ColorStyles;
import com.velrodex.sms.util.ResclientBusiness;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "NewApi", "NewApi", "NewApi" })
public class ServiceFragment2 extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

	private static final String EMPTY_STRING = "";
	// Request code that onActivityResult looks for; a result with this code and RESULT_OK starts a
	// reload when the network is up and no load is running.
	public static final int REQUEST_BUY_SERVICE = 1;

	// The host activity, cast in onAttach; resultListener reports to it through onData.
	private DataCallback listener;
	// Kept across onCreateView calls, so the layout is inflated and wired only once and later
	// calls return the same view.
	private View rootView;
	private Button buyServiceButton;

	// The three section lists are shared by newInstance, the load task and refreshLists, and each
	// holds string maps keyed by ServiceKeys; an adapter copies its list when built, so later
	// edits show only after refreshLists runs again.
	public ArrayList<HashMap<String, String>> oldServices = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> nowServices = new ArrayList<HashMap<String, String>>();
	public ArrayList<HashMap<String, String>> futureServices = new ArrayList<HashMap<String, String>>();

	private WrapContentListView oldServiceList, nowServiceList,
			futureServiceList;
	private TextView oldServicePromptTv, nowServicePromptTv,
			futureServicePromptTv, moreInfoTv;

	// Fetches the service list in doInBackground and, on the main thread, parses it into the three
	// lists and redraws them.
	private class ServiceLoadTask extends AsyncTask<Void, Void, String> {

		@Override
		protected String doInBackground(Void... params) {
			HashMap<String, String> parme = new HashMap<String, String>();
			// The raw JSON text from the server is handed unchanged to onPostExecute.
			return ResclientBusiness.fetchUserServeList(ServiceFragment2.this
					.getActivity());
		}

		@Override
		protected void onPostExecute(String result) {
			// The fragment may have been detached during the fetch; then the method returns before
			// touching any list or view.
			if (ServiceFragment2.this.getActivity() == null)
				return;
			// Only a non-empty response replaces the data; a null or empty one keeps the lists as
			// they were and just stops the spinners below.
			if (null != result && !TextUtils.isEmpty(result)) {
				// All three lists are cleared first so a repeat refresh does not add the same
				// entries twice; if parsing then throws, the lists stay partly filled and
				// refreshLists is skipped.
				nowServices.clear();
				futureServices.clear();
				oldServices.clear();
				JSONObject object = null;
				try {
					object = new JSONObject(result);
					JSONObject userServeList = object
							.getJSONObject("userServeList");
					// The current service is one object, not an array, so at most one entry goes
					// into nowServices; a missing or null key leaves that section empty.
					if (!userServeList.isNull("userServeNow")) {
						JSONObject userServeNowItem = userServeList
								.getJSONObject("userServeNow");
						addServiceToList(ServiceFragment2.this.getActivity(),
								userServeNowItem, nowServices, false);
					}
					if (!userServeList.isNull("userServeFuture")) {
						JSONArray userServeFutureItems = userServeList
								.getJSONArray("userServeFuture");
						for (int i = 0; i < userServeFutureItems.length(); i++) {
							JSONObject futurtServiceItem = userServeFutureItems
									.getJSONObject(i);
							addServiceToList(ServiceFragment2.this
									.getActivity(), futurtServiceItem,
									futureServices, false);
						}
					}
					// Expired entries are the only ones added with the flag set to true, which
					// makes the adapter show the record line for them.
					if (!userServeList.isNull("userServeOutmoded")) {
						JSONArray userServeOutmodedItems = userServeList
								.getJSONArray("userServeOutmoded");
						for (int i = 0; i < userServeOutmodedItems.length(); i++) {
							JSONObject outmodedItem = userServeOutmodedItems
									.getJSONObject(i);
							addServiceToList(ServiceFragment2.this
									.getActivity(), outmodedItem, oldServices,
									true);
						}
					}
					// Reached only when the whole response parsed without a JSONException.
					refreshLists();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			super.onPostExecute(result);
			// Both spinners are stopped whatever the result, because either refresh layout may
			// have started this load.
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (refreshEmptyLayout.isRefreshing()) {
				refreshEmptyLayout.setRefreshing(false);
			}
			// Clearing the field lets the next swipe or purchase result start a new task, since
			// both check it for null.
			if (ServiceFragment2.this.loadTask != null)
				ServiceFragment2.this.loadTask = null;

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

	}

	// Copies one JSON entry into a new string map, formatting the three timestamps with the date
	// format the user picked in preferences. If any required key is missing, getString or getLong
	// throws and the exception is caught; since list.add runs last, that entry is dropped whole
	// and the list stays unchanged.
	public static void addServiceToList(Context context, JSONObject item,
			ArrayList<HashMap<String, String>> list, boolean isOutDateService) {
		HashMap<String, String> serviceItem = new HashMap<String, String>();
		try {
			String format = CommonUtils.getDefaultPreferences(context)
					.getString("pkey_date_format", "default");
			serviceItem.put(ServiceKeys.KEY_ISENABLE,
					item.getString(ServiceKeys.KEY_ISENABLE));
			serviceItem.put(ServiceKeys.KEY_ORDER_TIME, AppUtils
					.formatMessageTime(context,
							item.getLong(ServiceKeys.KEY_ORDER_TIME) - 0,
							format));
			serviceItem.put(ServiceKeys.KEY_BEGIN_TIME, AppUtils
					.formatMessageTime(context,
							item.getLong(ServiceKeys.KEY_BEGIN_TIME) - 0,
							format));
			// The threshold check is inclusive, so a value equal to it also shows the date_forever
			// text rather than a formatted date.
			long expireTime = item.getLong(ServiceKeys.KEY_EXPIRE_TIME);
			// expire times at or past this point mean the service never expires
			if (expireTime >= 2145945600000L) {
				serviceItem.put(ServiceKeys.KEY_EXPIRE_TIME, context
						.getResources().getString(ResourceIds.string.date_forever));
			} else {

				serviceItem.put(ServiceKeys.KEY_EXPIRE_TIME, AppUtils
						.formatMessageTime(context, expireTime - 0, format));
			}

			serviceItem.put(ServiceKeys.KEY_MNAME,
					item.getString(ServiceKeys.KEY_MNAME));
			serviceItem.put(ServiceKeys.KEY_PNAME,
					item.getString(ServiceKeys.KEY_PNAME));
			serviceItem.put(ServiceKeys.KEY_DNAME,
					item.getString(ServiceKeys.KEY_DNAME));
			serviceItem.put(ServiceKeys.KEY_CNAME,
					item.getString(ServiceKeys.KEY_CNAME));
			serviceItem.put(ServiceKeys.KEY_ORDERS_ID,
					item.getString(ServiceKeys.KEY_ORDERS_ID));
			// The recipient fields are optional; when null or missing they are left out of the
			// map, and the adapter reads them back as null and hides their rows.
			if (!item.isNull(ServiceKeys.KEY_TO_INFO)) {
				serviceItem.put(ServiceKeys.KEY_TO_INFO,
						item.getString(ServiceKeys.KEY_TO_INFO));
			}
			if (!item.isNull(ServiceKeys.KEY_TO_USER_NAME)) {
				serviceItem.put(ServiceKeys.KEY_TO_USER_NAME,
						item.getString(ServiceKeys.KEY_TO_USER_NAME));
			}
			serviceItem.put(ServiceKeys.KEY_MICON,
					item.getString(ServiceKeys.KEY_MICON));
			// The map holds only strings, so the flag is stored as "true" or "false" and the
			// adapter compares it against the text "true".
			serviceItem.put(ServiceKeys.KEY_IS_OUT_DATE_SERVICE,
					"" + isOutDateService);
			list.add(serviceItem);

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private ServiceLoadTask loadTask;

	// Builds a fragment whose lists hold copies of the caller's entries, so onActivityCreated can
	// show them without a network fetch; the position goes into the arguments bundle.
	public static ServiceFragment2 newInstance(int position,
			ArrayList<HashMap<String, String>> futureList,
			ArrayList<HashMap<String, String>> nowList,
			ArrayList<HashMap<String, String>> oldList) {
		ServiceFragment2 fragment = new ServiceFragment2();
		fragment.futureServices.addAll(futureList);
		fragment.nowServices.addAll(nowList);
		fragment.oldServices.addAll(oldList);
		Bundle args = new Bundle();
		args.putInt("position", position);
		fragment.setArguments(args);
		return fragment;
	}

	private class SummaryHolder {
		TextView dateTv;
		TextView contentTv;
		TextView titleTv;
		TextView statusTv;
	}

	private class DetailHolder {
		TextView nameTv;
		TextView infoTv;
		ImageView iconImage;
		ImageView arrowImage;

		View contentView;
	}

	// listener
	// ******************************************************************************
	private View.OnClickListener buyClickListener = new View.OnClickListener() {

		// Both buy buttons, the one in the list layout and the one in the empty layout, open the
		// membership purchase screen through the billing helper.
		public void onClick(View v) {
			HcGoogleBillingUtil.openMemberActivity(ServiceFragment2.this
					.getActivity());
		}
	};

	private final DialogInterface.OnClickListener noOpListener1 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	private final DialogInterface.OnClickListener noOpListener2 = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {

		}
	};

	private DialogInterface.OnClickListener resultListener = new DialogInterface.OnClickListener() {

		// Sends the host a map with "FramgmentMsg" set to "success"; it relies on onAttach having
		// set listener first.
		public void onClick(DialogInterface dialog, int which) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("FramgmentMsg", "success");
			listener.onData(map);

		}

	};

	// Caches the row's child views so a recycled row skips the findViewById calls; it is stored as
	// the row's tag.
	static class ServiceItemHolder {
		public ImageView headImage;
		public TextView levelTv;
		public TextView outDateTv;
		public ImageView arrowImage;
		public View detailView;
		public View summaryView;
		public View dividerLine;
		public TextView beginTimeTv;
		public TextView userNameTv;
		public TextView toInfoTv;
		public TextView outRecordTv;
	}

	// Adapter for one section. It copies the given list, so a later change to the fragment's list
	// is not seen until a new adapter is built, and it keeps an expanded or collapsed flag for
	// each row.
	class ServiceAdapter extends BaseAdapter {

		private ArrayList<HashMap<String, String>> items = new ArrayList<HashMap<String, String>>();
		private Context context;

		/**
		 * Keyed by row position; the constructor puts false for every position, so every row
		 * starts collapsed.
		 */
		private HashMap<Integer, Boolean> checkedStates = new HashMap<Integer, Boolean>();

		public ServiceAdapter(Context context,
				ArrayList<HashMap<String, String>> list) {
			this.context = context;
			items.addAll(list);
			for (int i = 0; i < list.size(); i++) {
				checkedStates.put(i, false);
			}

		}

		public int getCount() {
			return items.size();
		}

		public Object getItem(int position) {
			return null;
		}

		public long getItemId(int position) {
			return 0;
		}

		public View getView(final int position, View convertView,
				ViewGroup group) {
			ServiceItemHolder holder;

			// A new row is inflated and wired only when no recycled view is offered; otherwise the
			// holder comes from the tag.
			if (convertView == null) {
				getActivity().getLayoutInflater();
				convertView = LayoutInflater.from(getActivity()).inflate(
						ResourceIds.layout2.service_list_item, null);
				holder = new ServiceItemHolder();
				holder.levelTv = (TextView) convertView
						.findViewById(ResourceIds.id2.level_tv);
				holder.outDateTv = (TextView) convertView
						.findViewById(ResourceIds.id2.service_out_date_tv);
				holder.headImage = (ImageView) convertView
						.findViewById(ResourceIds.id2.img_head);
				holder.arrowImage = (ImageView) convertView
						.findViewById(ResourceIds.id2.img_arrow);
				holder.dividerLine = convertView.findViewById(ResourceIds.id2.line);
				holder.beginTimeTv = (TextView) convertView
						.findViewById(ResourceIds.id2.service_begine_tv);
				holder.userNameTv = (TextView) convertView
						.findViewById(ResourceIds.id2.user_name_tv);
				holder.toInfoTv = (TextView) convertView
						.findViewById(ResourceIds.id2.to_info_tv);
				holder.outRecordTv = (TextView) convertView
						.findViewById(ResourceIds.id2.service_out_record_tv);
				holder.detailView = convertView.findViewById(ResourceIds.id2.detail_view);
				// Hidden at inflation; the expanded state at the end of getView decides its final
				// visibility.
				holder.detailView.setVisibility(View.GONE);
				holder.summaryView = convertView
						.findViewById(ResourceIds.id2.sumary_view);
				holder.summaryView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						boolean isChecked = Boolean.parseBoolean(checkedStates
								.get(position).toString());

						// Flips this row's flag and asks the list to redraw, so getView shows or
						// hides the detail view and swaps the arrow.
						checkedStates.put(position, !isChecked);
						ServiceAdapter.this.notifyDataSetChanged();
					}
				});
				convertView.setTag(holder);
			} else {
				holder = (ServiceItemHolder) convertView.getTag();
			}

			final HashMap<String, String> item = items.get(position);
			holder.outDateTv.setText(getString(ResourceIds.string.service_out_time)
					+ item.get(ServiceKeys.KEY_EXPIRE_TIME));
			holder.levelTv.setText(item.get(ServiceKeys.KEY_DNAME)
					+ " " + item.get(ServiceKeys.KEY_MNAME) + " "
					+ item.get(ServiceKeys.KEY_CNAME));
			// The icon code must parse as an integer, so a missing or non-numeric value throws
			// NumberFormatException. Code 1 and any unknown code give the common badge, 2 gives
			// silver and 3 gives gold.
			switch (Integer.parseInt(item.get(ServiceKeys.KEY_MICON))) {
			case 1:
				holder.headImage
						.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_common));
				break;
			case 2:
				holder.headImage
						.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_silver));
				break;
			case 3:
				holder.headImage
						.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_gold));
				break;
			default:
				holder.headImage
						.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_common));
				break;
			}
			// The first row in each section hides its top divider.
			if (position == 0)
				holder.dividerLine.setVisibility(View.GONE);
			holder.beginTimeTv.setText(getString(ResourceIds.string.service_begine_time)
					+ item.get(ServiceKeys.KEY_BEGIN_TIME));

			// A null or empty recipient name hides the row; otherwise it shows the label text
			// followed by the name.
			if (item.get(ServiceKeys.KEY_TO_USER_NAME) == null
					|| TextUtils.isEmpty(item
							.get(ServiceKeys.KEY_TO_USER_NAME))) {

				holder.userNameTv.setVisibility(View.GONE);
			} else {
				holder.userNameTv.setText(getString(ResourceIds.string.to_user_name)
						+ item.get(ServiceKeys.KEY_TO_USER_NAME));
			}

			if (TextUtils.isEmpty(item.get(ServiceKeys.KEY_TO_INFO))) {
				holder.toInfoTv.setVisibility(View.GONE);
			} else {
				AppUtils.setBackgroundKeepPadding(holder.toInfoTv,
						ResourceIds.string.dr_square_white_bg);
				holder.toInfoTv.setText(""
						+ item.get(ServiceKeys.KEY_TO_INFO));
			}

			// Only expired entries show the record line. An isenable value of "1" picks the normal
			// text and any other value picks the changed text, while a missing isenable throws
			// NullPointerException.
			if ("true".equals(item.get(ServiceKeys.KEY_IS_OUT_DATE_SERVICE))) {
				holder.outRecordTv.setVisibility(View.VISIBLE);
				if (item.get(ServiceKeys.KEY_ISENABLE).equals("1")) {
					holder.outRecordTv
							.setText(getString(ResourceIds.string.service_out_record_normal));
				} else {
					holder.outRecordTv
							.setText(getString(ResourceIds.string.service_out_record_change));
				}

			}

			// An expanded row shows the detail view with the sp2_more1 arrow and a collapsed row
			// hides it with sp2_more2, both tinted with color c4.
			if (Boolean.parseBoolean(checkedStates.get(position).toString())) {
				holder.arrowImage.setBackgroundDrawable(ColorStyles
						.tintDrawable(
								getResources().getDrawable(
										ResourceIds.drawable2.sp2_more1),
								getResources().getColor(ResourceIds.color2.c4)));
				holder.detailView.setVisibility(View.VISIBLE);
			} else {
				holder.arrowImage.setBackgroundDrawable(ColorStyles
						.tintDrawable(
								getResources().getDrawable(
										ResourceIds.drawable2.sp2_more2),
								getResources().getColor(ResourceIds.color2.c4)));
				holder.detailView.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	// Needs the views from onCreateView. When all three lists are empty it shows the empty layout.
	// Otherwise each non-empty section gets a new adapter, which also resets every row to
	// collapsed, and each empty section hides both its list and its heading.
	private void refreshLists() {
		if (oldServices.size() == 0 && nowServices.size() == 0
				&& futureServices.size() == 0) {
			showEmptyState(true);
		} else {
			showEmptyState(false);
			if (futureServices.size() != 0) {
				futureServiceList.setVisibility(View.VISIBLE);
				futureServicePromptTv.setVisibility(View.VISIBLE);
				futureServiceList.setAdapter(new ServiceAdapter(getActivity(),
						futureServices));
				futureServiceList.setDivider(null);
				futureServiceList.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_square_white_bg));
			} else {

				futureServiceList.setVisibility(View.GONE);
				futureServicePromptTv.setVisibility(View.GONE);
			}

			if (nowServices.size() != 0) {
				nowServiceList.setVisibility(View.VISIBLE);
				nowServicePromptTv.setVisibility(View.VISIBLE);
				nowServiceList.setAdapter(new ServiceAdapter(getActivity(),
						nowServices));

				nowServiceList.setDivider(null);
				nowServiceList.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_square_white_bg));
			} else {
				nowServicePromptTv.setVisibility(View.GONE);
				nowServiceList.setVisibility(View.GONE);
			}

			if (oldServices.size() != 0) {
				oldServiceList.setVisibility(View.VISIBLE);
				oldServicePromptTv.setVisibility(View.VISIBLE);
				oldServiceList.setAdapter(new ServiceAdapter(getActivity(),
						oldServices));
				// Unlike the other two sections, the expired list gets no white background here.
				oldServiceList.setDivider(null);
			} else {

				oldServiceList.setVisibility(View.GONE);
				oldServicePromptTv.setVisibility(View.GONE);
			}
		}
	}

	// switches between the service lists and the "no services" layout
	private void showEmptyState(boolean empty) {
		// The empty layout's text, text size, image and buy button are set again each time it is
		// shown.
		if (empty) {
			refreshLayout.setVisibility(View.GONE);
			refreshEmptyLayout.setVisibility(View.VISIBLE);
			TextView notFoundTv = (TextView) refreshEmptyLayout
					.findViewById(ResourceIds.id2.not_found_tv);
			notFoundTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, getActivity()
					.getResources().getDimension(ResourceIds.dimen.order_title));
			notFoundTv.setText(getString(ResourceIds.string.service_empty_prompt));
			((ImageView) refreshEmptyLayout
					.findViewById(ResourceIds.id2.not_found_pic))
					.setBackgroundDrawable(getDrawableRes(ResourceIds.string.dr_noti_empty));
			Button emptyBuyButton = (Button) refreshEmptyLayout
					.findViewById(ResourceIds.id2.buy_service_btn2);
			emptyBuyButton.setText(getString(ResourceIds.string.buy_service_prompt));
			emptyBuyButton.setOnClickListener(this.buyClickListener);
		} else {
			refreshLayout.setVisibility(View.VISIBLE);
			refreshEmptyLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		// Runs after onCreateView has found the views, so the lists given to newInstance show
		// before any refresh.
		refreshLists();
		super.onActivityCreated(savedInstanceState);
	}

	// Reloads only when the purchase screen returns success, the network is up and no load is
	// already running; in every other case nothing changes.
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		if (requestCode == REQUEST_BUY_SERVICE
				&& resultCode == Activity.RESULT_OK) {

			if (AppUtils.isNetworkConnected(getActivity())) {
				if (loadTask == null) {
					loadTask = new ServiceLoadTask();
					loadTask.execute();
				}

			}

		}
	}

	// The host must implement DataCallback; otherwise a ClassCastException with an explanatory
	// message stops the attach.
	public void onAttach(Activity activity) {
		try {
			listener = (DataCallback) activity;
		} catch (ClassCastException e) {
			throw new ClassCastException(activity.toString()
					+ " must implement SendMsgOnMenuItemListen");
		}
		super.onAttach(activity);
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (rootView == null) {
			rootView = inflater.inflate(ResourceIds.layout2.tab_service, container, false);
			buyServiceButton = (Button) rootView
					.findViewById(ResourceIds.id2.buy_service_btn1);
			buyServiceButton.setText(getString(ResourceIds.string.buy_service_prompt));
			buyServiceButton.setOnClickListener(buyClickListener);
			moreInfoTv = (TextView) rootView.findViewById(ResourceIds.id2.more_info_tv);

			// Tints the left compound drawable with the host's skin color, so the host context
			// must be a SpaceServiceOrderActivity or this cast throws ClassCastException.
			Drawable drawable = ColorStyles.tintDrawable(moreInfoTv
					.getCompoundDrawables()[0],
					((SpaceServiceOrderActivity) getContext()).getTineSkin()
							.getTintColor());

			moreInfoTv.setCompoundDrawables(drawable, null, null, null);
			moreInfoTv.setText(getString(ResourceIds.string.order_more_info));
			// Lets links in the more-info text respond to taps.
			moreInfoTv.setMovementMethod(LinkMovementMethod.getInstance());

			oldServicePromptTv = (TextView) rootView
					.findViewById(ResourceIds.id2.old_service_prompt_tv);
			nowServicePromptTv = (TextView) rootView
					.findViewById(ResourceIds.id2.now_service_prompt_tv);
			futureServicePromptTv = (TextView) rootView
					.findViewById(ResourceIds.id2.future_service_prompt_tv);

			oldServicePromptTv
					.setText(getString(ResourceIds.string.service_old_list_prompt));
			nowServicePromptTv
					.setText(getString(ResourceIds.string.service_current_list_prompt));
			futureServicePromptTv
					.setText(getString(ResourceIds.string.service_future_list_prompt));

			oldServiceList = (WrapContentListView) rootView
					.findViewById(ResourceIds.id2.old_service_list);
			futureServiceList = (WrapContentListView) rootView
					.findViewById(ResourceIds.id2.future_service_list);
			nowServiceList = (WrapContentListView) rootView
					.findViewById(ResourceIds.id2.now_service_listview);

			// Both refresh layouts report to this fragment's onRefresh, and only one of them is
			// visible at a time, set by showEmptyState.
			refreshLayout = (SwipeRefreshLayout) rootView
					.findViewById(ResourceIds.id2.refresh);
			refreshLayout.setOnRefreshListener(this);
			refreshLayout
					.setColorScheme(
							android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);

			refreshEmptyLayout = (SwipeRefreshLayout) rootView
					.findViewById(ResourceIds.id2.refresh_empty);
			refreshEmptyLayout.setOnRefreshListener(this);
			refreshEmptyLayout
					.setColorScheme(
							android.R.color.holo_blue_bright,
							android.R.color.holo_green_light,
							android.R.color.holo_orange_light,
							android.R.color.holo_red_light);

		}
		return rootView;
	}

	// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a fetch still running
	// when the view goes away never touches the views.
	public void onDestroyView() {
		if (loadTask != null) {
			loadTask.cancel(true);
			loadTask = null;
		}
		super.onDestroyView();
	}

	private SwipeRefreshLayout refreshLayout;

	private SwipeRefreshLayout refreshEmptyLayout;

	@Override
	public void onRefresh() {
		if (AppUtils.isNetworkConnected(getActivity())) {
			if (loadTask == null) {
				loadTask = new ServiceLoadTask();

				loadTask.execute();

			} else {
				if (refreshLayout.isRefreshing()) {
					refreshLayout.setRefreshing(false);
				}
				if (refreshEmptyLayout.isRefreshing()) {
					refreshEmptyLayout.setRefreshing(false);
				}
			}
		} else {
			if (refreshLayout.isRefreshing()) {
				refreshLayout.setRefreshing(false);
			}
			if (refreshEmptyLayout.isRefreshing()) {
				refreshEmptyLayout.setRefreshing(false);
			}
		}
	}

	// The names of the JSON fields, also used as keys in each row's string map;
	// KEY_IS_OUT_DATE_SERVICE is never read from JSON and is set only by addServiceToList.
	public class ServiceKeys {
		public final static String KEY_ISENABLE = "isenable";
		public final static String KEY_ORDER_TIME = "orderTimeL";
		public final static String KEY_BEGIN_TIME = "beginTimeL";
		public final static String KEY_EXPIRE_TIME = "expireTimeL";
		public final static String KEY_MNAME = "mname";
		public final static String KEY_PNAME = "pname";
		public final static String KEY_DNAME = "dname";
		public final static String KEY_CNAME = "cname";
		public final static String KEY_MICON = "micon";
		public final static String KEY_ORDERS_ID = "ordersId";
		public final static String KEY_TYPE = "type";
		public final static String KEY_TO_USER_NAME = "toUserName";
		public final static String KEY_TO_INFO = "toInfo";
		public final static String KEY_IS_OUT_DATE_SERVICE = "is_out_date_service";
	}
}
