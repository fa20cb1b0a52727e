// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads;

public interface CommonListener {
    void onError(int type, int code, String message);
}
