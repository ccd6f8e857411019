// Stand-in for the analytics SDK (Beacon), which can't be had here: the start settings.
package com.tencent.beacon.event.open;

public class BeaconConfig {
    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {
        public BeaconConfig build() {
            return new BeaconConfig();
        }
    }
}
