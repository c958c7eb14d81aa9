// Stand-in for the Vungle ad SDK, an ad service: it shows no ads.
package com.vungle.publisher;

import android.content.Context;

public class VunglePub {

    public static VunglePub getInstance() { return new VunglePub(); }

    /**
     * Does nothing here; the real SDK initializes with this app ID.
     */
    public void init(Context context, String appId) {}

    public void onPause() {}

    public void onResume() {}
}
