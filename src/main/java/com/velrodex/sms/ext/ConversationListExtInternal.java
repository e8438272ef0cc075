/*
 * ConversationListActivity2 subclass that adds no members and keeps all parent behaviour.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCN;
import com.velrodex.sms.ui2.ConversationListActivity2;

@KCN
public class ConversationListExtInternal extends ConversationListActivity2 {

}
