/*
 * A transition set holding one platform move transition that targets only views whose transition
 * names are exactly head_tr, title_tr, subtitle_tr, arrow_tr or card_tr, with no index suffix. The
 * constructor stores its arguments and then adds the built transition straight away.
 */
package com.velrodex.sms.guide;

import android.content.Context;
import android.view.View;

import androidx.transition.Transition;
import androidx.transition.TransitionInflater;
import androidx.transition.TransitionSet;

public class GuideTransition extends TransitionSet {

    private Context context;
    private View secondView;
    private View firstView;

    private static final String HEAD_NAME = "head_tr";
    private static final String TITLE_NAME = "title_tr";
    private static final String SUBTITLE_NAME = "subtitle_tr";
    private static final String ARROW_NAME = "arrow_tr";
    private static final String CARD_NAME = "card_tr";

    /**
     * context has to be assigned before buildTransition runs, because the transition is inflated
     * through it.
     */
    public GuideTransition(Context context, View firstView, View secondView) {
        this.context = context;
        this.firstView = firstView;
        this.secondView = secondView;
        addTransition(buildTransition());
    }

    /**
     * Each addTarget call matches by exact transition name, not by prefix.
     */
    private Transition buildTransition() {
        Transition transition = TransitionInflater.from(context).
                inflateTransition(android.R.transition.move);
        transition.addTarget(HEAD_NAME);
        transition.addTarget(TITLE_NAME);
        transition.addTarget(SUBTITLE_NAME);
        transition.addTarget(ARROW_NAME);
        transition.addTarget(CARD_NAME);
        return transition;
    }

}
