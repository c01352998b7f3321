/*
 * Stand-in for the legacy ad SDK's view, which no registry here serves: a plain, labelled box
 * that loads no ads.
 */
package com.google.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.DKGRAY);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setText("Advertentie");
    }

    /**
     * The body is empty here, so no ad is requested or shown, unlike the SDK's view, which fetches
     * and displays one.
     */
    public void loadAd(AdRequest request) {
    }
}
