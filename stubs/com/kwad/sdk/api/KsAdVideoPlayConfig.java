// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// The video options a caller sets; the stand-in's ads are images, so none is read.
package com.kwad.sdk.api;

public class KsAdVideoPlayConfig {
    public static class Builder {
        public Builder videoSoundEnable(boolean enable) {
            return this;
        }

        public Builder dataFlowAutoStart(boolean autoStart) {
            return this;
        }

        public KsAdVideoPlayConfig build() {
            return new KsAdVideoPlayConfig();
        }
    }
}
