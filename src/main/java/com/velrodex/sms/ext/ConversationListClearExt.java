package com.velrodex.sms.ext;

import com.velrodex.annotation.KCN;
import com.velrodex.sms.ui2.ConversationListActivity2;

/**
 * 会话列表扩展类
 *
 */
@KCN
public class ConversationListClearExt extends ConversationListActivity2 {


}
