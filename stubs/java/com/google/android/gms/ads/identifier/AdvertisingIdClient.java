package com.google.android.gms.ads.identifier;

import android.content.Context;

import java.io.IOException;
import java.util.UUID;

/**
 * Stand-in for Play services' advertising id (an ads service, not served here): a random id made
 * on first use and the same after that, ad tracking not limited.
 */
public class AdvertisingIdClient {
    private static Info sInfo;

    public static synchronized Info getAdvertisingIdInfo(Context context) throws IOException {
        if (sInfo == null) {
            sInfo = new Info(UUID.randomUUID().toString(), false);
        }
        return sInfo;
    }

    public static final class Info {
        private final String mId;
        private final boolean mLimitAdTracking;

        Info(String id, boolean limitAdTracking) {
            mId = id;
            mLimitAdTracking = limitAdTracking;
        }

        public String getId() {
            return mId;
        }

        public boolean isLimitAdTrackingEnabled() {
            return mLimitAdTracking;
        }
    }
}
