/*
 * An object with no state; its only constructor does nothing.
 */
package com.velrodex.sms.model2;

public class EmptyModel {

    public EmptyModel(){

    }

}
