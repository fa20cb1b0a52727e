// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.entry;

import com.dralarix.fusionsdk.ads.CommonListener;

import java.util.List;

public interface EntryElementListener extends CommonListener {
    void onEntryLoad(List<EntryElement> elements);
}
