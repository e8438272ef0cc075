/*
 * Transfer attachment made from a Uri with type TransferTypes.TYPE_URI and the given record; its
 * onResult override does nothing.
 */
package com.velrodex.sms.cloud;

import android.content.Context;
import android.net.Uri;

public class UriTransferTask extends AbstractTransfer{
  
    public UriTransferTask(Context context, String cid, String name, Uri uri, MeetItem meet) throws com.velrodex.sms.hn.i{
        super(context, TransferTypes.TYPE_URI, cid, name, uri, meet);
    }
    
    @Override
    public void onResult(com.velrodex.sms.mb0.b result) {
       
    }
}
