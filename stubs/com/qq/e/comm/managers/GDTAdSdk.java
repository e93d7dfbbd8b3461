// Stand-in for the ad SDK (see README): there is nothing to set up, since no ad is served.
package com.qq.e.comm.managers;

import android.content.Context;

public class GDTAdSdk {

    public static void init(Context context, String appId) {
    }
}
