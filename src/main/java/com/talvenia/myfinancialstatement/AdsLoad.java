package com.talvenia.myfinancialstatement;

import android.content.Context;
import android.view.View;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

/**
 * Loads the banner that a screen's layout holds.
 */
public class AdsLoad {
    Context context;

    public AdsLoad(Context context) {
        this.context = context;
    }

    /**
     * view is the screen's layout; its banner view has the id adView.
     */
    public void BannerAdLoad(View view) {
        MobileAds.initialize(context, initializationStatus -> {
        });
        AdView adView = view.findViewById(R.id.adView);
        adView.loadAd(new AdRequest.Builder().build());
    }
}
