package com.calrorex.master.call;

/**
 * Replacement: how a proxy calls. Calls here are answered in-process, so the values are kept
 * only as given.
 */
public class CallConfiguration {

    private final boolean suppressSyncCallOnMainThreadWarning;
    private final long timeout;

    private CallConfiguration(Builder builder) {
        suppressSyncCallOnMainThreadWarning = builder.suppressSyncCallOnMainThreadWarning;
        timeout = builder.timeout;
    }

    public static class Builder {

        private boolean suppressSyncCallOnMainThreadWarning;
        private long timeout = 15000;

        public Builder suppressSyncCallOnMainThreadWarning(boolean suppress) {
            suppressSyncCallOnMainThreadWarning = suppress;
            return this;
        }

        public Builder setTimeout(long timeout) {
            this.timeout = timeout;
            return this;
        }

        public CallConfiguration build() {
            return new CallConfiguration(this);
        }
    }
}
