/*
 * Declares building a message URI from a thread id and part index, or from one id, with
 * MmsException on failure.
 */
package com.velrodex.sms.mmsnet;

import android.net.Uri;

import com.velrodex.sms.mms.MmsException;

public  interface MessageUriFactory {
	
	 public static final String SEPARATOR =";";
	 
	 Uri buildMessageUri(long threadId, long partIndex)throws MmsException;
	 Uri buildMessageUriById(long id)throws MmsException;
	 
}
