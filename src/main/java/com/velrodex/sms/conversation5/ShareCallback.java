package com.velrodex.sms.conversation5;

public interface  ShareCallback {
    void onComplete();
    void onError();
}
