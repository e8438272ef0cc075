/*
 * Callback for product loading: either a failure, or two maps of item and product lists keyed by
 * integer.
 */
package com.velrodex.sms.billing;

import com.velrodex.sms.member.MemberProduct;
import com.velrodex.sms.member.MemberSpaceItem;

import java.util.List;
import java.util.Map;

public interface ProductListener {

    public void onLoadFailed();

    public void onDataLoaded(Map<Integer, List<MemberSpaceItem>> map, Map<Integer, List<MemberProduct>> map1);
}
