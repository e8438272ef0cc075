package com.velrodex.sms.ui.base;

import android.view.View;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Slides the left check box of list rows in and out when a list page switches between normal and
 * edit mode. Each page class has a SlideState; while it is enabled (just after a mode switch),
 * the rows that were on screen slide once each, every other row takes the end state at once.
 * In normal mode the row content is moved left by the check box width and the check box hidden.
 */
public class SlideTransitionHelper {
    private static final long SLIDE_DURATION_MS = 200;
    private final Map<String, SlideState> states = new HashMap<String, SlideState>();

    public static class SlideState {
        private final String name;
        private boolean enabled;
        private float width;
        private final Set<String> slidKeys = new HashSet<String>();

        SlideState(String name) {
            this.name = name;
        }

        public boolean isEnabled() {
            return enabled;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * The width of the check box column, known once a row has been laid out.
         */
        public float getWidth() {
            return width;
        }
    }

    public SlideState createState(Class<?> pageClass) {
        return new SlideState(pageClass.getSimpleName());
    }

    public void registerState(SlideState state) {
        states.put(state.name, state);
    }

    public Map<String, SlideState> getSliderStates() {
        return states;
    }

    /**
     * Starts a new transition: every row may slide once again.
     */
    public void resetState(SlideState state) {
        state.slidKeys.clear();
    }

    /**
     * Puts a row in the end state of the mode without animation.
     */
    public void applySlideState(SlideState state, boolean editMode, View content, View checkBox) {
        float width = measureWidth(state, checkBox);
        content.animate().cancel();
        content.setTranslationX(editMode ? 0f : -width);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Slides the row identified by key into the end state of the mode, once per transition.
     */
    public void prepareSlide(SlideState state, String key, View content, final View checkBox, final boolean editMode) {
        if (!state.slidKeys.add(key)) {
            applySlideState(state, editMode, content, checkBox);
            return;
        }
        float width = measureWidth(state, checkBox);
        checkBox.setVisibility(View.VISIBLE);
        content.setTranslationX(editMode ? -width : 0f);
        content.animate().translationX(editMode ? 0f : -width).setDuration(SLIDE_DURATION_MS)
                .withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        checkBox.setVisibility(editMode ? View.VISIBLE : View.INVISIBLE);
                    }
                }).start();
    }

    private static float measureWidth(SlideState state, View checkBox) {
        if (state == null) {
            return checkBox.getWidth();
        }
        if (checkBox.getWidth() > 0) {
            state.width = checkBox.getWidth();
        }
        return state.width;
    }
}
