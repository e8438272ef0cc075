/*
 * ConversationChooserService subclass that adds no members and keeps all parent behaviour.
 */
package com.velrodex.sms.ext;

import com.velrodex.annotation.KCM;
import com.velrodex.sms.sharing.ConversationChooserService;

@KCM
public class HcTargetService extends ConversationChooserService {
}
