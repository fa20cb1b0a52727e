// Stand-in for the host SDK (not the real SDK).
package com.dralarix.fusionsdk.ads.entry;

import android.view.View;

public interface EntryPage {
    View getEntryPageView();
}
