package com.google.android.ump;

/**
 * Stand-in for UMP's consent request parameters (see UserMessagingPlatform); the stand-in reads none.
 */
public class ConsentRequestParameters {
    public static final class Builder {
        public Builder setTagForUnderAgeOfConsent(boolean tag) {
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
