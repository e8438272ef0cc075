/*
 * Declares a single test that accepts or rejects an int value.
 */
package com.velrodex.sms.ui.base;

interface IntCondition {
    boolean test(int i);
}
