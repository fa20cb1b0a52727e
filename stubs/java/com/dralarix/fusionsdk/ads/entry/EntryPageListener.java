// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.entry;

import com.dralarix.fusionsdk.ads.CommonListener;

public interface EntryPageListener extends CommonListener {
    void onEntryPageLoad(EntryPage page);
}
