/*
 * Empty class with no fields or methods.
 */
package com.velrodex.sms.adconfig;

public class ConversationAdStub {

}
