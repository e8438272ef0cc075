package com.velrodex.sms.ui.base;

/**
 * Accepts every int; test never rejects a value.
 */
class AlwaysTrueRule implements IntCondition {

    @Override
    public boolean test(int n) {
        return true;
    }

}
