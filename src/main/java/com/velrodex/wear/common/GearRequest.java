/*
 * Holds the JSON key names shared by GearRequstRec, which reads them from incoming maps, and
 * GearRequstSend, which writes them into outgoing ones. Changing a value changes the key on both
 * sides.
 */
package com.velrodex.wear.common;

import com.velrodex.annotation.KCM;

@KCM
public class GearRequest {

    /**
     * Key for the 1/0 default-SMS-app flag sent by GearRequstSend.defaultAppStatus.
     */
    static final String JF_STATUS = "status";

    static final String JF_PACKAGE_ID = "packageId";
    static final String JF_PACKAGE_COUNT = "packageCount";
    static final String JF_LOG_ID = "logId";
    static final String JF_DATA = "data";

    static final String JF_START_TIME = "start";
    static final String JF_ROW = "row";
    static final String JF_COUNT = "count";
    static final String JF_LIST = "list";
    static final String JF_OBJECT = "obj";

    static final String JF_SID = "sid";
    static final String JF_SIDS = "sids";
    static final String JF_CID = "cid";
    static final String JF_CIDS = "cids";
    static final String JF_MID = "mid";
    static final String JF_MIDS = "mids";
    static final String JF_PHONES = "phones";
    static final String JF_MSG = "msg";
    static final String JF_COV = "cov";

}
