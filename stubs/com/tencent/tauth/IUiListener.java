/*
 * Stand-in for QQ's SDK, a sign-in service that is not rebuilt and that no registry serves:
 * what takes the sign-in's outcome.
 */
package com.tencent.tauth;

public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
