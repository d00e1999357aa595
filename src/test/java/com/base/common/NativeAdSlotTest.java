/*
 * Feeds a hand-built NativeAd to NativeAdRenderer's load callback with a FrameLayout as the slot.
 * It checks that the renderer adds exactly one child, the small template, showing the headline,
 * the call-to-action text and a visible icon. Several optional fields of the stub return null, so
 * the render must cope with them being absent.
 */
package com.base.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.android.gms.ads.MediaContent;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.nativead.NativeAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import video.download.tube.player.browse.blion.R;

@RunWith(RobolectricTestRunner.class)
public class NativeAdSlotTest {
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The container starts GONE; the assertions check only what is placed inside it, not its
        // own visibility.
        container.setVisibility(View.GONE);
    }

    @Test
    public void aLoadedAdIsRenderedIntoTheSmallTemplate() {
        // Body, price, store and advertiser are null, while headline, call to action, icon, rating
        // and media are set; only the first three set values are asserted.
        new NativeAdRenderer(activity, container).onNativeAdLoaded(new NativeAd() {
            public String getHeadline() { return "Headline"; }
            public String getBody() { return null; }
            public String getCallToAction() { return "Install"; }
            public Image getIcon() { return new Image() { public Drawable getDrawable() { return new ColorDrawable(); } }; }
            public String getPrice() { return null; }
            public String getStore() { return null; }
            public Double getStarRating() { return 4.5; }
            public String getAdvertiser() { return null; }
            // A constructor reference serves as the MediaContent, yielding a fresh
            // VideoController.
            public MediaContent getMediaContent() { return VideoController::new; }
        });
        // One child means a single template was inflated into the container.
        assertEquals(1, container.getChildCount());
        assertEquals("Headline", ((TextView) container.findViewById(R.id.primary)).getText().toString());
        assertEquals("Install", ((Button) container.findViewById(R.id.cta)).getText().toString());
        assertEquals(View.VISIBLE, container.findViewById(R.id.icon).getVisibility());
    }
}
