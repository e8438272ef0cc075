package com.velrodex.sms.viewholder;

/**
 * A row holder told when its view is attached to or detached from its RecyclerView.
 */
public interface LifecycleCallbacks {
    void onViewAttached();

    void onViewDetached();
}
