/*
 * Stand-in for QQ's SDK, a sign-in service that is not rebuilt and that no registry serves:
 * a failed sign-in.
 */
package com.tencent.tauth;

public class UiError {
    public int errorCode;
    public String errorDetail;

    public UiError(int errorCode, String errorDetail) {
        this.errorCode = errorCode;
        this.errorDetail = errorDetail;
    }
}
