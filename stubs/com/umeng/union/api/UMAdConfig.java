package com.umeng.union.api;

/** Stand-in for the Umeng U-AppWin ad request config (an ad service, not rebuilt): slot and user ids. */
public final class UMAdConfig {
    public final String slotId;
    public final String userId;

    UMAdConfig(String slotId, String userId) {
        this.slotId = slotId;
        this.userId = userId;
    }

    public static final class Builder {
        private String slotId;
        private String userId;

        public Builder setSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        public Builder setUserId(String userId) {
            this.userId = userId;
            return this;
        }

        public UMAdConfig build() {
            return new UMAdConfig(slotId, userId);
        }
    }
}
