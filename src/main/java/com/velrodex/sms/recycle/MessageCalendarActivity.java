/*
 * Shows a month calendar of one conversation's messages in which only days that have messages can
 * be picked, and picking a day opens that conversation at the end of that day. onCreate reads the
 * conversation id, source and phone from the intent and wires the views, then loadLocalData
 * queries per-day message counts on an IO thread. The day counts fill dayCountMap and the distinct
 * year-month strings fill monthList. When the query completes on the main thread, setupCalendar
 * limits the calendar to the months found and installs the activity itself as the decorator that
 * disables days missing from the map. A title click offers the other loaded months for jumping.
 */
package com.velrodex.sms.recycle;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.velrodex.sms.app.R;
import com.velrodex.sms.base.SkinActivity;
import com.velrodex.sms.compat2.QueryHelper;
import com.velrodex.sms.database.PrivacyProvider;
import com.velrodex.sms.database2.MessageProvider;
import com.velrodex.sms.conversation6.DefaultActivityLauncher;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import com.velrodex.sms.dialog.ThemedAlertDialog;
import com.velrodex.sms.ui.base.AppLog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageCalendarActivity extends SkinActivity implements com.prolificinteractive.materialcalendarview.DayViewDecorator {


    /**
     * Conversation id from the "cid" extra, -1 when absent; it is appended as a path segment to
     * the day-group query URI and passed on when a day is opened.
     */
    private int conversationId;
    /**
     * From the "from" extra, default 0: 0 selects MessageProvider and the regular thread screen, 1
     * selects PrivacyProvider and the privacy search result, and any other value loads nothing.
     */
    private int sourceType;
    private String phoneNumber;
    private long stockedId;

    private int loaderId = 1;
    private com.prolificinteractive.materialcalendarview.MaterialCalendarView calendarView;

    /**
     * Keys are the day strings from the cursor's "day" column and values their message counts;
     * only key presence is ever read, by isDayLoaded.
     */
    private Map<String, Integer> dayCountMap;

    /**
     * Day strings of the first and last cursor rows, written on the IO thread before onComplete
     * and parsed by dashes in setupCalendar; they stay null when the query yields no rows or fails
     * before they are set.
     */
    private String firstDay;
    private String lastDay;
    private Observable dataObservable;
    /**
     * Distinct "year-month" prefixes of the loaded days in cursor order, filled on the IO thread
     * and read by the title click and the month picker.
     */
    private List<String> monthList;

    private void readIntentExtras() {
        conversationId = getIntent().getIntExtra("cid", -1);
        sourceType = getIntent().getIntExtra("from", 0);
        phoneNumber = getIntent().getStringExtra("phone");
        stockedId = getIntent().getLongExtra("stockedId", -1);
    }

    /**
     * These bar-menu and mode callbacks inherited from SkinActivity are left inert: no items are
     * added and no selection is handled.
     */
    @Override
    public Menu addEditBarItem(Menu menu) {
        return null;
    }

    @Override
    public Menu addNormalBarItem(Menu menu) {
        return null;
    }

    @Override
    public boolean onOptionsItemSelected(int item) {
        return false;
    }

    @Override
    public void modeChangeAfter() {

    }

    // days without any loaded message count get decorated
    @Override
    public boolean shouldDecorate(com.prolificinteractive.materialcalendarview.CalendarDay day) {
        // The lookup key is the calendar day's date in string form, so a day stays enabled only
        // when the cursor's "day" value uses exactly the same text.
        String dayStr = day.getDate().toString();
        AppLog.logDefault(TAG, "shouldDecorate data: " + dayStr);
        return !isDayLoaded(dayStr);
    }

    private boolean isDayLoaded(String dayStr) {
        // Before loadLocalData creates the map, every day counts as not loaded and would be
        // disabled.
        if (dayCountMap != null) {
            return dayCountMap.containsKey(dayStr);
        }

        return false;
    }

    @Override
    public void decorate(com.prolificinteractive.materialcalendarview.DayViewFacade decorator) {
        // Each day for which shouldDecorate returned true becomes unselectable.
        decorator.setDaysDisabled(true);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.calendar_message_layout);
        // readIntentExtras must run before loadLocalData because the query URI is built from
        // sourceType and conversationId, and initViews must run first as well, since setupCalendar
        // uses calendarView once the query completes.
        initSuper();
        readIntentExtras();
        initViews();
        loadLocalData();
    }

    private void setupCalendar() {
        // The decorator is added only after the data has arrived, so shouldDecorate sees the
        // filled dayCountMap.
        calendarView.addDecorator(this);
        if (!TextUtils.isEmpty(firstDay) && !TextUtils.isEmpty(lastDay)) {
            // Only the first two dash-separated fields are used: the range runs from day 1 of
            // firstDay's month to the last day of lastDay's month, whatever the day part says.
            String[] splitFirstDay = firstDay.split("-");
            String[] splitLastDay = lastDay.split("-");
            int firstYear = Integer.parseInt(splitFirstDay[0]);
            int firstMonth = Integer.parseInt(splitFirstDay[1]);
            int lastYear = Integer.parseInt(splitLastDay[0]);
            int lastMonth = Integer.parseInt(splitLastDay[1]);
            java.time.LocalDate minDate = java.time.LocalDate.of(firstYear, java.time.Month.of(firstMonth), 1);
            // The leap-year flag only matters for month 2: lastMonth 2 gives 29 days when
            // isLeapYear(lastYear) holds and 28 otherwise, while other months have fixed lengths.
            java.time.LocalDate maxDate = java.time.LocalDate.of(lastYear, java.time.Month.of(lastMonth),
                    java.time.Month.of(lastMonth).length(isLeapYear(lastYear)));
            calendarView.state().edit().setMinimumDate(minDate).setMaximumDate(maxDate).commit();
        }
        calendarView.setOnTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With a single loaded month the picker would offer nothing while that month is
                // shown, so the dialog opens only for two or more months.
                if (monthList.size() > 1) {
                    showYearPicker();
                }
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        getLoaderManager().destroyLoader(loaderId);
    }

    private void loadLocalData() {
        updateTitle(getString(R.string.str_search_message_calendar_title));
        // Fresh collections are created on each call; the IO callback and the observer both write
        // to these same instances.
        dayCountMap = new HashMap<>();
        monthList = new ArrayList<>();
        dataObservable = Observable.create(new ObservableOnSubscribe() {
                    @Override
                    public void subscribe(ObservableEmitter emitter) throws Exception {
                        Uri uri = null;
                        if (sourceType == 0) {
                            uri = MessageProvider.CONVER_MSG_GROUP_DAY_URI.buildUpon().appendPath(conversationId + "").build();
                        } else if (sourceType == 1) {
                            uri = PrivacyProvider.CONVERSATION_GROUP_DAY_URI.buildUpon().appendPath(conversationId + "").build();
                        }
                        AppLog.logDefault(TAG, "subscribe uri: " + uri);
                        // For a sourceType other than 0 or 1 the subscription ends with neither
                        // onNext nor onComplete, so setupCalendar is not reached and neither the
                        // decorator nor the date range is applied.
                        if (uri == null) {
                            return;
                        }
                        Cursor cursor = null;
                        try {
                            // The day-group queries ignore the "desc" sort and return the days in
                            // "group by day" order, oldest first, so firstDayStr holds the oldest
                            // day and lastDayStr the newest; the calendar range is built from these.
                            cursor = QueryHelper.query(MessageCalendarActivity.this, getContentResolver(), uri, null, null, null, "desc");
                            String lastDayStr = null;
                            String firstDayStr = null;
                            // An empty cursor emits no map, but onComplete still fires below and
                            // setupCalendar runs without a date range.
                            if (cursor != null && cursor.moveToFirst()) {
                                final Map<String, Integer> map = new HashMap<>();
                                do {
                                    String dayTime = cursor.getString(cursor.getColumnIndex("day"));
                                    int count = cursor.getInt(cursor.getColumnIndex("count"));
                                    // lastDayStr is overwritten on every row, so it ends as the
                                    // last row's day, while firstDayStr is set only from the first
                                    // row.
                                    lastDayStr = dayTime;
                                    AppLog.logDefault(TAG, "load local data dayTime: " + dayTime
                                            + " count: " + count);
                                    map.put(dayTime, count);
                                    if (TextUtils.isEmpty(firstDayStr)) {
                                        firstDayStr = dayTime;
                                    }

                                    // The day string is cut at its last dash to get the month key,
                                    // so "YYYY-MM-DD" becomes "YYYY-MM"; the contains() check
                                    // keeps each month once.
                                    String currentMonth = dayTime.substring(0, dayTime.lastIndexOf("-"));
                                    AppLog.logDefault(TAG, "load local data currentMonth: " + currentMonth);
                                    if (!TextUtils.isEmpty(currentMonth) && !monthList.contains(currentMonth)) {
                                        monthList.add(currentMonth);
                                    }
                                } while (cursor.moveToNext());

                                // The whole map is emitted once after the loop rather than row by
                                // row, so the main thread merges it with a single putAll.
                                emitter.onNext(map);
                            }
                            firstDay = firstDayStr;
                            lastDay = lastDayStr;
                            AppLog.logDefault(TAG, "load local data fistday: " + firstDay + " lastDay: " + lastDay);
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            if (cursor != null) {
                                cursor.close();
                            }
                        }

                        // onComplete is delivered on the main thread after any onNext, and that is
                        // what triggers setupCalendar.
                        emitter.onComplete();

                    }
                }

        ).subscribeOn(io.reactivex.schedulers.Schedulers.io())

                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread());

        // Subscribing starts the query; because of the observeOn above, the observer receives the
        // map and completion on the main thread.
        dataObservable.subscribe(this.dataObserver);
    }


    Observer dataObserver = new Observer<Map<String, Integer>>() {
        @Override
        public void onNext(Map<String, Integer> data) {
            if (data == null) return;

            AppLog.logDefault(TAG, "onNext() ");
            dayCountMap.putAll(data);
        }

        @Override
        public void onSubscribe(Disposable d) {

            AppLog.logDefault(TAG, "onSubscribe() ");
        }

        @Override
        public void onComplete() {
            AppLog.logDefault(TAG, "onComplete() ");
            setupCalendar();
        }

        @Override
        public void onError(Throwable e) {

            AppLog.logDefault(TAG, "onError() ");
        }
    };


    private void initViews() {
        RelativeLayout searchRangeView = (RelativeLayout) findViewById(R.id.meessage_search_time_period_ly);
        TextView searchRangeTitle = (TextView) findViewById(R.id.time_period_title_tv);
        TextView searchRangeSubtitle = (TextView) findViewById(R.id.time_period_subtitle_tv);
        searchRangeTitle.setText(getString(R.string.time_period_search_str));
        searchRangeSubtitle.setText(getString(R.string.time_picker_dialog_title));

        searchRangeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The time-period search gets the same source and conversation id, but not the
                // phone number or stockedId.
                Intent intent = new Intent(MessageCalendarActivity.this, SearchTimePeriodActivity.class);
                intent.putExtra("from", sourceType);
                intent.putExtra("cid", conversationId);
                startActivity(intent);
            }
        });
        calendarView = (com.prolificinteractive.materialcalendarview.MaterialCalendarView) findViewById(R.id.message_search_calendar);
        calendarView.setWeekDayTextAppearance(R.style.CustomWeekTextAppearance);
        calendarView.setDateTextAppearance(R.style.CustomTextAppearance);
        calendarView.setOnDateChangedListener(new com.prolificinteractive.materialcalendarview.OnDateSelectedListener() {
            @Override
            public void onDateSelected(
                    @NonNull com.prolificinteractive.materialcalendarview.MaterialCalendarView widget,
                    @NonNull com.prolificinteractive.materialcalendarview.CalendarDay date,
                    boolean selected
            ) {
                AppLog.logDefault(TAG, "onDateSelected: " + date.getYear() + " - " + date.getMonth() + " - " + date.getDay());

                Calendar calendar = Calendar.getInstance();
                // Month.of(...).ordinal() turns the 1-based month from CalendarDay into Calendar's
                // 0-based month, so 3 becomes 2.
                calendar.set(date.getYear(),
                        java.time.Month.of(date.getMonth()).ordinal(),
                        date.getDay(), 23, 59, 59); // 这里把时间设置到该天最后一刻

                long timeMill = calendar.getTimeInMillis();
                // The end-of-day timestamp goes to the thread view for source 0 or the privacy
                // search for source 1; for any other source, selecting a day does nothing.
                if (sourceType == 0) {
                    DefaultActivityLauncher.getInstance().openThreadAtTime(MessageCalendarActivity.this, conversationId, timeMill, phoneNumber, stockedId);
                } else if (sourceType == 1) {
                    DefaultActivityLauncher.getInstance().openPrivacySearchResult(
                            MessageCalendarActivity.this,
                            conversationId,
                            timeMill,
                            -1L,
                            phoneNumber,
                            "time"
                    );
                }
            }
        });


    }

    public static boolean isLeapYear(int year) {
        // A Calendar set to that year reports 366 as the maximum day of year for a leap year, so
        // the test against 365 decides it.
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, year);
        return calendar.getActualMaximum(Calendar.DAY_OF_YEAR) > 365;
    }

    private void showYearPicker() {
        final ThemedAlertDialog.Builder builder = ThemedAlertDialog.Builder.createAdaptive(this);

        List<CharSequence> years = new ArrayList<>();
        // The shown month's key is built the same way as the monthList entries, so the month on
        // screen can be left out of the choices.
        String currentDate = calendarView.getCurrentDate().getDate().toString();
        String currentMonth = currentDate.substring(0, currentDate.lastIndexOf("-"));
        for (int i = 0; i < monthList.size(); i++) {
            if (!TextUtils.equals(currentMonth, monthList.get(i))) {
                years.add(monthList.get(i));
            }
        }
        builder.setTitle(getString(R.string.dialog_title_cov_search_year));
        builder.setItems(years.toArray(new CharSequence[0]), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The clicked label is read back from the dialog's list adapter and split into
                // year and month, and the calendar then moves to day 1 of that month.
                String[] temp = ((String) builder.getDialog().getListView().getAdapter().getItem(which)).split("-");
                com.prolificinteractive.materialcalendarview.CalendarDay monthDay = com.prolificinteractive.materialcalendarview.CalendarDay.from(Integer.parseInt(temp[0]), Integer.parseInt(temp[1]), 1);

                calendarView.setCurrentDate(monthDay);
            }
        });
        builder.show();
    }

}
