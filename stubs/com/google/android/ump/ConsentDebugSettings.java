package com.google.android.ump;

import android.content.Context;

/**
 * Stand-in for UMP's debug settings (see UserMessagingPlatform); the stand-in reads none.
 */
public class ConsentDebugSettings {
    public static final class Builder {
        public Builder(Context context) {
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings();
        }
    }
}
