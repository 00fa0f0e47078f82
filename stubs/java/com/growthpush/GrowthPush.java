package com.growthpush;

import android.content.Context;
import android.util.Log;

import com.growthpush.model.Environment;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.ArrayList;

/**
 * Stand-in for the GrowthPush SDK (its push server can't be had here): keeps the app id and
 * environment, gives the device a registration id on request, keeps tags and events, and logs
 * each under the tag "GrowthPush".
 */
public class GrowthPush {
    private static final String TAG = "GrowthPush";
    private static final GrowthPush sInstance = new GrowthPush();

    private String mApplicationId;
    private Environment mEnvironment;
    private String mRegistrationId;
    private final Map<String, String> mTags = new LinkedHashMap<>();
    private final List<String> mEvents = new ArrayList<>();

    public static GrowthPush getInstance() {
        return sInstance;
    }

    public void initialize(Context context, String applicationId, String credentialId, Environment environment) {
        mApplicationId = applicationId;
        mEnvironment = environment;
        Log.i(TAG, "initialize " + applicationId + " " + environment);
    }

    public void requestRegistrationId() {
        if (mRegistrationId == null) {
            mRegistrationId = UUID.randomUUID().toString();
        }
        Log.i(TAG, "registrationId " + mRegistrationId + " for " + mApplicationId + " " + mEnvironment);
    }

    public void setTag(String name, String value) {
        mTags.put(name, value);
        Log.i(TAG, "setTag " + name + "=" + value);
    }

    public void trackEvent(String name) {
        mEvents.add(name);
        Log.i(TAG, "trackEvent " + name);
    }
}
