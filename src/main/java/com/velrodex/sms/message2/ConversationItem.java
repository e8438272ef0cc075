/*
 * A ConversationRecord subtype with no fields or behaviour of its own.
 */
package com.velrodex.sms.message2;

public class ConversationItem extends ConversationRecord {
}
