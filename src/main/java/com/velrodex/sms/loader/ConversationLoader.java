package com.velrodex.sms.loader;

import com.velrodex.sms.binding.BindableData;
import com.velrodex.sms.binding.LoaderFactory;

/**
 * Holds the data object a screen loads through (conversation, list, query ...) while the screen
 * is bound to it. The data is reached only while bound; binding new data replaces the old.
 */
public class ConversationLoader<T> extends LoaderFactory<T> {
    private T data;
    private boolean stale;

    public ConversationLoader(Object owner) {
        super(owner);
    }

    public void bind(T data) {
        if (data == null) {
            throw new IllegalArgumentException("data is null");
        }
        this.data = data;
        stale = false;
        if (data instanceof BindableData) {
            ((BindableData) data).bind(getBindingId());
        }
    }

    public void attach(T data) {
        bind(data);
    }

    public void load(T data) {
        bind(data);
    }

    public void addConversation(T data) {
        bind(data);
    }

    public void markLoaded(T data) {
        bind(data);
    }

    public void setCurrent(T data) {
        bind(data);
    }

    public void setData(T data) {
        bind(data);
    }

    public void setLoader(T data) {
        bind(data);
    }

    public void setQuery(T data) {
        bind(data);
    }

    public void unbind() {
        if (data instanceof BindableData) {
            ((BindableData) data).unbind(getBindingId());
        }
        data = null;
    }

    public void release() {
        unbind();
    }

    public void reset() {
        unbind();
    }

    public void destroy() {
        unbind();
    }

    public boolean isBound() {
        return data != null;
    }

    public boolean isActive() {
        return isBound();
    }

    public boolean hasData() {
        return isBound();
    }

    public boolean isLoaded() {
        return isBound();
    }

    public boolean isCreated() {
        return isBound();
    }

    public boolean isDataLoaded() {
        return isBound();
    }

    public boolean isLoaderCreated() {
        return isBound();
    }

    /**
     * Bound data that stays readable but is due for a new load (until new data is bound).
     */
    public boolean isLoading() {
        return isBound() && !stale;
    }

    /**
     * The bound data no longer matches what the screen shows (its conversation changed, e.g. to
     * none): it stays readable, but isLoading() answers false, so the screen's next load binds new
     * data.
     */
    public void refresh() {
        stale = true;
    }

    public boolean isPresent() {
        return isBound();
    }

    /**
     * Throws when no data is bound.
     */
    public void ensureBound() {
        if (data == null) {
            throw new IllegalStateException("not bound; binding id " + getBindingId());
        }
    }

    /**
     * Throws unless data is the data bound now.
     */
    public void ensureBound(T data) {
        ensureBound();
        if (this.data != data) {
            throw new IllegalStateException("bound to other data; binding id " + getBindingId());
        }
    }

    public void prepare() {
        ensureBound();
    }

    public T getData() {
        ensureBound();
        return data;
    }

    public T get() {
        return getData();
    }

    public T getCurrent() {
        return getData();
    }

    public T getOwner() {
        return getData();
    }

    public T getConversation() {
        return getData();
    }

    public T getLoader() {
        return getData();
    }

    public T getQuery() {
        return getData();
    }
}
