/*
 * Lists the send reports of one report type and shows per-recipient details for a tapped report.
 * onCreateView takes the type from saved state or the fragment arguments, builds the RecyclerView
 * and starts a CursorLoader whose background load calls SendLogDb.queryLogsByType; each finished
 * cursor goes to the adapter. Tapping a row reads the report's SID from the row's text, queries
 * SEND_LOG_DETAIL for it and shows the lines in a dialog with a copy button. The toolbar delete
 * item asks for confirmation, then deletes the type's reports and puts in an empty adapter. When
 * the list's direct parent is a SwipeRefreshLayout, pulling it restarts the loader.
 */
package com.velrodex.sms.ui2;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.velrodex.sms.ui.base.OnItemClickListener;
import com.velrodex.sms.conversation6.ConversationUtil;
import com.velrodex.sms.backup2.SendLogDb;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.backup.BaseFragment;
import com.velrodex.sms.res.R;

import java.util.HashMap;
import java.util.Map;

public class ReportHistoryFragment extends BaseFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Adapter over the report cursor; each row shows the start and end times, the message text, a
     * success count and the report SID.
     */
    public class ReportAdapter extends CursorRecyclerAdapter {

        private OnItemClickListener clickListener;

        public ReportAdapter(Context context, Cursor c) {
            super(context, c, 0);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(Context context,
                                              ViewGroup parent, int viewType) {
            // Inflated without a parent, so the row has no layout params of its own. RecyclerView
            // then takes them from the layout manager's generateDefaultLayoutParams, which
            // onCreateView overrides to full width and wrapped height.
            View rootView = LayoutInflater.from(context).inflate(
                    R.layout.report_history_view, null);

            return new RecyclerView.ViewHolder(rootView) {
            };
        }

        @Override
        public void bindItem(RecyclerView.ViewHolder holder, Context context, final Cursor cursor) {
            bindReportItem(holder.itemView, context, cursor);
        }


        public void bindReportItem(final View itemView, Context context,  final Cursor cursor) {
            // The click passes the cursor's current position, but the details dialog does not use
            // it. It reads the SID from the row's tvReportSID text, so that view is what
            // identifies the report.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemClick(itemView, cursor.getPosition(), false);
                    }
                }
            });


            TextView tvReportStartTime = (TextView) itemView
                    .findViewById(R.id.tvReportStartTime);
            // Binding happens only when the row has a start time view; the other views are then
            // looked up without null checks.
            if (tvReportStartTime != null) {
                String startTime = cursor.getString(cursor
                        .getColumnIndex("BEGIN_SEND_TIME"));
                tvReportStartTime.setText(getString(R.string.send_report_starttime)+"\n"+startTime);
                TextView tvReportSendTime = (TextView) itemView
                        .findViewById(R.id.tvReportSendTime);
                String sendTime = cursor.getString(cursor
                        .getColumnIndex("END_SEND_TIME"));
                tvReportSendTime.setText(getString(R.string.send_report_endtime)+"\n"+sendTime);

                String content = cursor.getString(cursor
                        .getColumnIndex("SEND_CONTENT"));

                TextView tvReportContentSummary = (TextView) itemView
                        .findViewById(R.id.tvReportSmsContentSummary);
                tvReportContentSummary.setText(content);
                tvReportContentSummary.setEllipsize(TextUtils.TruncateAt.END);

                int totalMessageNumber = cursor.getInt(cursor
                        .getColumnIndex("SENDING_PERSON_NUBER"));
                int successMessageNumber = cursor.getInt(cursor
                        .getColumnIndex("SUCCESS_NUMBER"));
                ImageView imgForSuccess = (ImageView) itemView
                        .findViewById(R.id.imgReportStatus);
                // The ok icon needs at least one success and every message sent: 5 of 5 shows ok,
                // 3 of 5 shows the delete icon, and 0 of 0 also shows delete because the zero
                // check comes first.
                if (successMessageNumber == 0) {
                    imgForSuccess.setImageResource(R.drawable.ic_delete);
                } else if (totalMessageNumber == successMessageNumber) {
                    imgForSuccess.setImageResource(R.drawable.ic_ok);
                } else {
                    imgForSuccess.setImageResource(R.drawable.ic_delete);
                }

                TextView tvReportSmsCounter = (TextView) itemView
                        .findViewById(R.id.tvReportSmsCounter);
                // Shown as successes over total, e.g. (3/5).
                tvReportSmsCounter.setText(
                        String.format("(%s/%s)", successMessageNumber,totalMessageNumber));

                TextView tvReportSID = (TextView)itemView.findViewById(R.id.tvReportSID);
                tvReportSID.setText(cursor.getString(cursor.getColumnIndex("SID")));

            }

        }

        public void setItemClickListener(OnItemClickListener listener) {
            this.clickListener = listener;
        }
    }

    /**
     * Row clicks open the details dialog; the position and selection flag are not used.
     */
    private OnItemClickListener itemClickListener = new OnItemClickListener() {
        @Override
        public void onItemClick(View view, int position, boolean selected) {
            showReportDetails(null, view, position, -1);
        }

        // parent and id are unused and are passed as null and -1. Nothing is shown if the row has
        // no SID view or the SID matches no detail rows, since loadReportDetails then returns a
        // bundle without resArray.
        public void showReportDetails(AdapterView<?> parent, View v, int position, long id) {

            View tvSid = v.findViewById(R.id.tvReportSID);
            if (tvSid != null) {
                String sID = ((TextView) tvSid).getText().toString();
                ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                        .createAdaptive(getActivity());

                builder.setTitleRes(R.string.send_report_devinfo_title);
                // The detail query runs synchronously on the thread handling the click.
                final Bundle bundle = loadReportDetails(sID);

                if (bundle.getStringArray("resArray") != null) {

                    builder.setItems(bundle.getStringArray("resArray"), null);
                    builder.positiveButtonRes(R.string.yes, null);

                    builder.neutralButtonRes(R.string.copy,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    // Joins every detail block with a blank line after each, then
                                    // copies the whole text to the clipboard.
                                    StringBuffer sb = new StringBuffer();
                                    String[] strs = bundle.getStringArray("resArray");
                                    if (strs != null && strs.length > 0) {
                                        for (String s : strs) {
                                            sb.append(s).append("\n\n");
                                        }
                                        ConversationUtil.copyToClipboard(getContext(), sb);
                                    }
                                }
                            });
                    builder.show2();
                }
            }

        }
    };

    /**
     * Identifies this fragment's loader; the same id is used to start, restart and destroy it.
     */
    private static final int LOADER_ID = 1022;
    /**
     * Bundle key for the report type, used both in the creation arguments and in saved state.
     */
    private static final String REPORT_TYPE_KEY = "key_report_type";
    private ReportAdapter adapter;
    private RecyclerView recyclerView;
    private int reportType;

    /**
     * onCreateView reads the type from the arguments when there is no saved state, so fragments
     * must be created through this method.
     */
    public static ReportHistoryFragment newInstance(int reportType) {
        ReportHistoryFragment fragment = new ReportHistoryFragment();
        Bundle args = new Bundle();
        args.putInt(REPORT_TYPE_KEY, reportType);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Builds one text block per recipient row: the name with the number in angle brackets, the
     * start and end times under their labels, then the status label followed by success or fail.
     * resArray and haveFail are set only when rows were found; otherwise the bundle is empty.
     */
    private Bundle loadReportDetails(String sID) {
        Bundle bundle = new Bundle();
        String sql = "Select BEGIN_SEND_TIME,END_SEND_TIME,PERSON_NAME,PERSON_NUMBER,SENDING_MESSAGE_NUMBER,SENT_SUCCESS_NUMBER from SEND_LOG_DETAIL where SID=?";

        // The SID is bound as a query argument rather than joined into the SQL text; the cursor is
        // closed before returning.
        Cursor cursor = SendLogDb.getDatabase(SendLogDb.DB_VERSION, getActivity())
                .rawQuery(sql, new String[]{sID});

        if (cursor.getCount() > 0) {
            String[] resArray = new String[cursor.getCount()];
            int index = 0;
            boolean haveFail = false;
            if (cursor.moveToFirst()) {
                do {
                    String name = cursor.getString(cursor
                            .getColumnIndex("PERSON_NAME"));
                    // An empty name is replaced, giving a block that starts with No Name followed
                    // by the number in angle brackets.
                    if (name.length() == 0) {
                        name = "No Name";
                    }
                    name = name
                            + "<"
                            + cursor.getString(cursor
                            .getColumnIndex("PERSON_NUMBER"))
                            + ">";

                    String time = getString(R.string.send_report_starttime)
                            + "\n"
                            + cursor.getString(cursor
                            .getColumnIndex("BEGIN_SEND_TIME"))
                            + "\n"
                            + getString(R.string.send_report_endtime)
                            + "\n"
                            + cursor.getString(cursor
                            .getColumnIndex("END_SEND_TIME"));

                    int totalMessages = cursor.getInt(cursor
                            .getColumnIndex("SENDING_MESSAGE_NUMBER"));
                    int successMessages = cursor.getInt(cursor
                            .getColumnIndex("SENT_SUCCESS_NUMBER"));

                    String status = getString(R.string.send_report_devinfo_status);
                    // Success needs a positive total equal to the sent count: 10 of 10 is success,
                    // while 9 of 10 and 0 of 0 are fail, and any fail sets haveFail.
                    if (totalMessages == successMessages && totalMessages > 0) {
                        status += "\n"
                                + getString(R.string.send_report_status_success);
                    } else {
                        status += "\n"
                                + getString(R.string.send_report_status_fail);
                        haveFail = true;
                    }
                    String tmp = name + "\n" + time + "\n" + status;
                    resArray[index] = tmp;
                    index++;

                } while (cursor.moveToNext());
            }
            bundle.putStringArray("resArray", resArray);
            bundle.putBoolean("haveFail", haveFail);
        }
        cursor.close();

        return bundle;
    }

    private DialogInterface.OnClickListener toastClickListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            Toast.makeText(getActivity(), "click", Toast.LENGTH_LONG).show();
        }

    };

    /**
     * Runs the loader's type query synchronously and reports whether it returned any row.
     */
    public Boolean hasReports() {
        return queryReports().getCount() > 0 ? true : false;
    }

    /**
     * Confirming calls clearReports through confirmClearListener.
     */
    public void showClearConfirm() {

        ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder
                .createAdaptive(getActivity());

        builder.setTitleRes(R.string.recent_dialog_confirm_title);
        builder.setMessageRes(R.string.recent_dialog_confirm_content);
        builder.positiveButtonRes(R.string.yes, confirmClearListener);
        builder.negativeButtonRes(R.string.cancel, null);
        builder.show2();
    }

    private DialogInterface.OnClickListener confirmClearListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            clearReports();

        }
    };

    /**
     * The finally block runs even when the delete throws: the list is still replaced by an empty
     * adapter with a null cursor, and the exception still propagates. Replacing the field also
     * sends later loader results to the new adapter.
     */
    public void clearReports() {
        try {
            SendLogDb.deleteByType(reportType);
        } finally {
            adapter = new ReportAdapter(getActivity(), null);
            adapter.setItemClickListener(itemClickListener);
            recyclerView.setAdapter(adapter);
            Map<String, String> params = new HashMap<String, String>();
            params.put("FramgmentMsg", "success");
        }
    }

    @Override
    public String getFragmentTitle() {
        return null;
    }

    @Override
    public void handleIntent(final Intent intent) {

    }

    @Override
    public void modeChangeAfter() {
    }

    @Override
    public Menu addEditBarItem(Menu toolBarMenu) {
        return null;
    }

    /**
     * 功能简述:NormalToolBar 添加 Up状态的 MenuItem,需要注意item的id 设置
     */
    @Override
    public Menu addNormalBarItem(Menu toolBarMenu) {
        // menu1 becomes the delete action that onOptionsItemSelected handles, and menu2 is hidden.
        getActivity().getMenuInflater().inflate(R.menu.common_menu, toolBarMenu);
        toolBarMenu.findItem(R.id.menu1).setIcon(getDrawableRes(R.string.dr_nav_delete));
        toolBarMenu.findItem(R.id.menu2).setVisible(false);
        return toolBarMenu;
    }

    /**
     * 功能简述:更新MenuItem内容
     */
    @Override
    public void updateTopBarViewContent() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created without a cursor so onCreateView can attach it before the loader delivers data;
        // onLoadFinished fills it in.
        adapter = new ReportAdapter(getActivity(), null);
    }

    public Cursor queryReports() {
        return SendLogDb.queryLogsByType(reportType);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Overriding loadInBackground makes the loader run queryReports on its background thread
        // instead of querying a content URI.
        return new CursorLoader(getContext()) {
            @Override
            public Cursor loadInBackground() {
                return queryReports();
            }
        };
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // onCreateView checks saved state before the arguments, so the saved type wins on
        // recreation.
        if (outState != null) {
            outState.putInt(REPORT_TYPE_KEY, reportType);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            reportType = savedInstanceState.getInt(REPORT_TYPE_KEY);
        } else {
            reportType = getArguments().getInt(REPORT_TYPE_KEY);
        }

        recyclerView = new RecyclerView(getActivity());
        // Fixed size tells RecyclerView that adapter content changes do not change the list's own
        // size.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Rows are inflated without a parent, so these defaults are what give each row full width
        // and wrapped height.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity()) {
            @Override
            public RecyclerView.LayoutParams generateDefaultLayoutParams() {
                return new RecyclerView.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(itemClickListener);
        setupSwipeRefreshLayout();
        // initLoader reuses an existing loader with this id, so a recreated view gets the last
        // result again without a new query when one is available.
        getLoaderManager().initLoader(LOADER_ID, null, this);
        return recyclerView;
    }

    /**
     * Pull to refresh: the list has no SwipeRefreshLayout of its own; when the page that shows it
     * holds it in one, a pull reloads the reports.
     */
    private void setupSwipeRefreshLayout() {
        // The parent is only known once the list is attached to a window, so the refresh hook is
        // installed then.
        recyclerView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (v.getParent() instanceof SwipeRefreshLayout) {
                    final SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) v.getParent();
                    refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                        @Override
                        public void onRefresh() {
                            // restartLoader drops the current load and queries again; the refresh
                            // spinner is stopped at once, not when the new data arrives.
                            getLoaderManager().restartLoader(LOADER_ID, null, ReportHistoryFragment.this);
                            refreshLayout.setRefreshing(false);
                        }
                    });
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Destroying the loader stops its callbacks from reaching this fragment.
        getLoaderManager().destroyLoader(LOADER_ID);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results go to whatever adapter the field holds at that time, which after clearReports is
        // the replacement adapter.
        adapter.changeCursor(data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The loader is releasing its cursor, so the adapter is switched to no cursor.
        adapter.changeCursor(null);
    }

    @Override
    public boolean onOptionsItemSelected(int menuId) {
        // Returns false in every case, even when the delete item was handled.
        if (menuId == R.id.menu1) {
            showClearConfirm();
        }
        return false;
    }
}
