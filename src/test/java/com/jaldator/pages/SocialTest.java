/*
 * Checks that each of the five social buttons starts a view intent for its own service's site.
 */
package com.jaldator.pages;

import android.content.Intent;

import com.jaldator.StubServer;
import com.jaldator.ui.activities.SocialActivity;
import com.mcc.thedailystar.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SocialTest {
    static {
        StubServer.start();
    }

    @Test
    public void eachButtonOpensItsPage() {
        SocialActivity activity = Robolectric.buildActivity(SocialActivity.class).setup().get();
        int[] buttons = {R.id.imageButtonFacebook, R.id.imageButtonTwitter, R.id.imageButtonGooglePlus,
                R.id.imageButtonYoutube, R.id.imageButtonInstagram};
        String[] hosts = {"www.facebook.com", "twitter.com", "plus.google.com", "www.youtube.com", "www.instagram.com"};
        // buttons and hosts are parallel arrays: the i-th button must open a page whose host is
        // the i-th entry. Each intent is taken off the started queue before the next click.
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            Intent next = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, next.getAction());
            assertEquals(hosts[i], next.getData().getHost());
        }
    }
}
