/*
 * Base for presenters that link a model to a view: the constructor records the view's size and
 * registers as the model's observer, and each subclass draws the model in present.
 */
package com.velrodex.nextsms.views.attachment;

import android.content.Context;

import com.velrodex.sms.model.Model;
import com.velrodex.sms.model.ModelObserver;
import com.velrodex.sms.ui.ViewInterface;

public abstract class Presenter implements ModelObserver {
    protected final Context mContext;
    protected ViewInterface view;
    protected Model model;

    protected final int width;
    protected final int height;

    public Presenter(Context context, ViewInterface view, Model model) {
        mContext = context;
        this.view = view;
        // Width and height are read once here and are final, so setView does not change them.
        width = view.getWidth();
        height = view.getHeight();
        this.model = model;
        this.model.registerObserver(this);
    }


    /**
     * @return the View
     */
    public ViewInterface getView() {
        return view;
    }


    public void setView(ViewInterface view) {
        this.view = view;
    }

    /**
     * @return the Model
     */
    public Model getModel() {
        return this.model;
    }

    public abstract void present();

}
