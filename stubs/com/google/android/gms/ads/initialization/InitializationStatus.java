// Stand-in for the ads SDK, which is not served here: the status passed when initialising completes.
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
