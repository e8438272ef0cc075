/*
 * Concrete header holder that ContactAdapter.onCreateHeaderViewHolder builds, keeping a reference
 * to the owning adapter it was constructed through.
 */
package com.velrodex.sms.group2;

import android.view.View;

class SimpleCategoryViewHolder extends ContactFragment.ContactAdapter.CategoryViewHolder {
       final ContactFragment.ContactAdapter contactAdapter;
    SimpleCategoryViewHolder(ContactFragment.ContactAdapter contactAdapter, View view)
    {
        contactAdapter.super(view);
        this.contactAdapter = contactAdapter;
    }

}
