/*
 * Stand-in for material-calendarview 2.x's MaterialCalendarView (com.prolificinteractive:material-calendarview),
 * which no registry this build reaches serves at 2.x (1.4.3 needs the old android.support library).
 * A month view: a title bar (previous / month title / next), the week day names and a grid of the
 * month's days the user can tap. Keeps a minimum/maximum date range (set through state().edit()...commit()),
 * applies DayViewDecorators (disabled days), and tells an OnDateSelectedListener about taps.
 * Dates use java.time (the library used the threetenbp copy of it).
 */
package com.prolificinteractive.materialcalendarview;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.widget.TextViewCompat;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.format.TextStyle;
import java.time.temporal.WeekFields;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MaterialCalendarView extends LinearLayout {

    private static final int DAYS_IN_WEEK = 7;
    private static final int WEEKS_SHOWN = 6;
    private static final int TILE_DP = 44;

    private final TextView buttonPast;
    private final TextView title;
    private final TextView buttonFuture;
    private final TextView[] weekDayViews = new TextView[DAYS_IN_WEEK];
    private final TextView[] dayViews = new TextView[DAYS_IN_WEEK * WEEKS_SHOWN];
    private final DayOfWeek firstDayOfWeek;
    private final List<DayViewDecorator> decorators = new ArrayList<>();
    private final List<DayViewFacade> facades = new ArrayList<>();

    private State state = new State(null, null);
    private YearMonth currentMonth = YearMonth.now();
    private CalendarDay selectedDate;
    private OnDateSelectedListener dateSelectedListener;

    public MaterialCalendarView(Context context) {
        this(context, null);
    }

    public MaterialCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        Locale locale = Locale.getDefault();
        firstDayOfWeek = WeekFields.of(locale).getFirstDayOfWeek();
        int tile = (int) (TILE_DP * getResources().getDisplayMetrics().density);

        LinearLayout topBar = newRow(tile);
        buttonPast = newCell(topBar, tile, 0);
        buttonPast.setText("\u2039");
        buttonPast.setOnClickListener(v -> setMonth(currentMonth.minusMonths(1)));
        title = newCell(topBar, tile, 1);
        buttonFuture = newCell(topBar, tile, 0);
        buttonFuture.setText("\u203A");
        buttonFuture.setOnClickListener(v -> setMonth(currentMonth.plusMonths(1)));

        LinearLayout weekDayRow = newRow(tile);
        for (int i = 0; i < DAYS_IN_WEEK; i++) {
            weekDayViews[i] = newCell(weekDayRow, 0, 1);
            weekDayViews[i].setText(firstDayOfWeek.plus(i).getDisplayName(TextStyle.SHORT, locale));
        }

        OnClickListener dayClick = this::onDayClicked;
        for (int week = 0; week < WEEKS_SHOWN; week++) {
            LinearLayout row = newRow(tile);
            for (int i = 0; i < DAYS_IN_WEEK; i++) {
                TextView day = newCell(row, 0, 1);
                day.setOnClickListener(dayClick);
                dayViews[week * DAYS_IN_WEEK + i] = day;
            }
        }
        render();
    }

    private LinearLayout newRow(int height) {
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(HORIZONTAL);
        addView(row, new LayoutParams(LayoutParams.MATCH_PARENT, height));
        return row;
    }

    private TextView newCell(LinearLayout row, int width, float weight) {
        TextView cell = new TextView(getContext());
        cell.setGravity(Gravity.CENTER);
        row.addView(cell, new LayoutParams(width, LayoutParams.MATCH_PARENT, weight));
        return cell;
    }

    /** Adds a decorator; its decorations are collected once, then applied to each day it picks. */
    public void addDecorator(DayViewDecorator decorator) {
        if (decorator == null) {
            return;
        }
        DayViewFacade facade = new DayViewFacade();
        decorator.decorate(facade);
        decorators.add(decorator);
        facades.add(facade);
        render();
    }

    public State state() {
        return state;
    }

    public void setOnTitleClickListener(@Nullable OnClickListener listener) {
        title.setOnClickListener(listener);
    }

    public void setWeekDayTextAppearance(int resourceId) {
        for (TextView weekDay : weekDayViews) {
            TextViewCompat.setTextAppearance(weekDay, resourceId);
        }
    }

    public void setDateTextAppearance(int resourceId) {
        for (TextView day : dayViews) {
            TextViewCompat.setTextAppearance(day, resourceId);
        }
    }

    public void setOnDateChangedListener(@Nullable OnDateSelectedListener listener) {
        dateSelectedListener = listener;
    }

    /** The first day of the month on screen. */
    public CalendarDay getCurrentDate() {
        return CalendarDay.from(currentMonth.atDay(1));
    }

    /** Shows the month of the given day (kept inside the minimum/maximum range). */
    public void setCurrentDate(@Nullable CalendarDay day) {
        if (day != null) {
            setMonth(YearMonth.from(day.getDate()));
        }
    }

    private void setMonth(YearMonth month) {
        currentMonth = clamp(month);
        render();
    }

    private YearMonth clamp(YearMonth month) {
        if (state.minimumDate != null && month.isBefore(YearMonth.from(state.minimumDate))) {
            return YearMonth.from(state.minimumDate);
        }
        if (state.maximumDate != null && month.isAfter(YearMonth.from(state.maximumDate))) {
            return YearMonth.from(state.maximumDate);
        }
        return month;
    }

    private boolean isInRange(LocalDate date) {
        return (state.minimumDate == null || !date.isBefore(state.minimumDate))
                && (state.maximumDate == null || !date.isAfter(state.maximumDate));
    }

    private boolean isDisabled(CalendarDay day) {
        if (!isInRange(day.getDate())) {
            return true;
        }
        for (int i = 0; i < decorators.size(); i++) {
            if (facades.get(i).areDaysDisabled() && decorators.get(i).shouldDecorate(day)) {
                return true;
            }
        }
        return false;
    }

    private void onDayClicked(View view) {
        if (!(view.getTag() instanceof CalendarDay) || !view.isEnabled()) {
            return;
        }
        selectedDate = (CalendarDay) view.getTag();
        render();
        if (dateSelectedListener != null) {
            dateSelectedListener.onDateSelected(this, selectedDate, true);
        }
    }

    private void render() {
        title.setText(currentMonth.format(DateTimeFormatter.ofPattern("MMMM yyyy", Locale.getDefault())));
        setArrowEnabled(buttonPast, !clamp(currentMonth.minusMonths(1)).equals(currentMonth));
        setArrowEnabled(buttonFuture, !clamp(currentMonth.plusMonths(1)).equals(currentMonth));

        LocalDate first = currentMonth.atDay(1);
        int lead = (first.getDayOfWeek().getValue() - firstDayOfWeek.getValue() + DAYS_IN_WEEK) % DAYS_IN_WEEK;
        LocalDate start = first.minusDays(lead);
        for (int i = 0; i < dayViews.length; i++) {
            TextView view = dayViews[i];
            LocalDate date = start.plusDays(i);
            if (!YearMonth.from(date).equals(currentMonth)) {
                view.setTag(null);
                view.setText(null);
                view.setBackground(null);
                view.setVisibility(INVISIBLE);
                continue;
            }
            CalendarDay day = CalendarDay.from(date);
            boolean enabled = !isDisabled(day);
            view.setTag(day);
            view.setText(String.valueOf(date.getDayOfMonth()));
            view.setVisibility(VISIBLE);
            view.setEnabled(enabled);
            view.setAlpha(enabled ? 1f : 0.3f);
            view.setBackground(day.equals(selectedDate) ? newSelectionBackground() : null);
        }
    }

    private static void setArrowEnabled(TextView arrow, boolean enabled) {
        arrow.setEnabled(enabled);
        arrow.setAlpha(enabled ? 1f : 0.3f);
    }

    private GradientDrawable newSelectionBackground() {
        TypedValue value = new TypedValue();
        GradientDrawable circle = new GradientDrawable();
        circle.setShape(GradientDrawable.OVAL);
        if (getContext().getTheme().resolveAttribute(android.R.attr.colorAccent, value, true)
                && value.type >= TypedValue.TYPE_FIRST_COLOR_INT && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
            circle.setColor(value.data);
        } else {
            circle.setStroke((int) getResources().getDisplayMetrics().density, title.getCurrentTextColor());
        }
        return circle;
    }

    private void applyState(State newState) {
        state = newState;
        if (selectedDate != null && !isInRange(selectedDate.getDate())) {
            selectedDate = null;
        }
        setMonth(currentMonth);
    }

    /** The range settings of the view; change them through edit()...commit(). */
    public class State {
        private final LocalDate minimumDate;
        private final LocalDate maximumDate;

        private State(LocalDate minimumDate, LocalDate maximumDate) {
            this.minimumDate = minimumDate;
            this.maximumDate = maximumDate;
        }

        /** A builder starting from this state. */
        public StateBuilder edit() {
            return new StateBuilder(this);
        }
    }

    public class StateBuilder {
        private LocalDate minimumDate;
        private LocalDate maximumDate;

        private StateBuilder(State from) {
            minimumDate = from.minimumDate;
            maximumDate = from.maximumDate;
        }

        /** Days before this date can't be chosen or scrolled to; null for no limit. */
        public StateBuilder setMinimumDate(@Nullable LocalDate date) {
            minimumDate = date;
            return this;
        }

        /** Days after this date can't be chosen or scrolled to; null for no limit. */
        public StateBuilder setMaximumDate(@Nullable LocalDate date) {
            maximumDate = date;
            return this;
        }

        /** Applies the settings to the view and redraws it. */
        public void commit() {
            applyState(new State(minimumDate, maximumDate));
        }
    }
}
