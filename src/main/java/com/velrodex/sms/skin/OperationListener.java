/*
 * Receives an operation's outcome through four callbacks, each first stating whether the operation
 * was cancelled.
 */
package com.velrodex.sms.skin;

public interface OperationListener {

    void onSuccess(boolean isCancel, String path);

    void onFailure(boolean isCancel, String error);

    void onResult(boolean isCancel, boolean apply, String resultPath);

    void onError(boolean isCancel, String message);
}
