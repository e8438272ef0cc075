package com.velrodex.sms.background2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velrodex.nextsms.views.hcautz;
import com.velrodex.sms.privacy.MessageForwardUtil;

/**
 * Turns off control forwarding or auto forwarding, chosen by the action's prefix, and then
 * refreshes the notifications.
 */
public class ActionPrefixReceiver extends BroadcastReceiver {
    
    public static final String ACTION_PREFIX1 = hcautz.getInstance().convertString("580FD9E2D8289CF605E15DC0D1F4791D01CF9447F8B544B06CF703DD7074C6C219E3365DEF940D9C26E1CCF601AE0CE4B11FEC3134EF5792");
    public static final String ACTION_PREFIX2 = hcautz.getInstance().convertString("580F2EE2D8289CF605E15DC0D1F4791D01CF9447F8B544B06CF703DD7074C6C2607D05170E4F745CD1E4382DEF34046C2767096C8BEF0276");
    
    public void onReceive(Context context, Intent intent) {
        if (intent!=null){
            String action = intent.getAction();
            // The first prefix is tested first, so an action starting with both prefixes only
            // disables control forwarding.
            if (action!=null && action.startsWith(ACTION_PREFIX1)){
                MessageForwardUtil.setControlForwardEnabled(false);
                MessageForwardUtil.updateNotifications();
                
            }else if((action!=null && action.startsWith(ACTION_PREFIX2))){
                MessageForwardUtil.setAutoForwardEnabled(false);
                MessageForwardUtil.updateNotifications();
            }
        }
    }
}
