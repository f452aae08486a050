// Stand-in for the Kuaishou ad SDK (com.kwad.sdk): a plain replacement so the project's code runs; not the vendor's code.
// The privacy controls an app hands to SdkConfig.Builder.customController; the stand-in reads none.
package com.kwad.sdk.api;

public abstract class KsCustomController {
}
