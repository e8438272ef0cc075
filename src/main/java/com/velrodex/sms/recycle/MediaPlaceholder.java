/*
 * Declares an empty subclass of ConversationActivity in this package.
 */
package com.velrodex.sms.recycle;

public class MediaPlaceholder extends ConversationActivity {


}
