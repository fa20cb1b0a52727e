// Stand-in for the GDT ad SDK (not the real SDK): load error.
package com.qq.e.comm.util;

import android.text.TextUtils;

public class AdError {
    public int errorCode;
    public String errorMsg;

    public AdError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    // Stand-in helper: the error a load answers for a bad request, or null.
    public static AdError check(String posId, int count) {
        if (TextUtils.isEmpty(posId)) {
            return new AdError(4001, "posId is empty");
        }
        return count < 1 ? new AdError(4001, "ad count must be at least 1") : null;
    }
}
