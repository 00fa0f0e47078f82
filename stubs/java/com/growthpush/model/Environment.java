package com.growthpush.model;

/** Stand-in for the GrowthPush SDK (push service, not served here): its environments. */
public enum Environment {
    development, production
}
