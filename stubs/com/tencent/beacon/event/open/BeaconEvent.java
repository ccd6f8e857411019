// Stand-in for the analytics SDK (Beacon), which can't be had here: one event.
package com.tencent.beacon.event.open;

import java.util.HashMap;
import java.util.Map;

/**
 * Builder defaults give a successful NORMAL event with an empty params map; withParams keeps the
 * caller's map itself rather than a copy.
 */
public class BeaconEvent {
    public final String code;
    public final boolean isSucceed;
    public final Map<String, String> params;
    public final EventType type;

    private BeaconEvent(Builder builder) {
        code = builder.code;
        isSucceed = builder.isSucceed;
        params = builder.params;
        type = builder.type;
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        private String code;
        private boolean isSucceed = true;
        private Map<String, String> params = new HashMap<>();
        private EventType type = EventType.NORMAL;

        public Builder withCode(String code) {
            this.code = code;
            return this;
        }

        public Builder withIsSucceed(boolean isSucceed) {
            this.isSucceed = isSucceed;
            return this;
        }

        public Builder withParams(Map<String, String> params) {
            this.params = params;
            return this;
        }

        public Builder withType(EventType type) {
            this.type = type;
            return this;
        }

        public BeaconEvent build() {
            return new BeaconEvent(this);
        }
    }
}
