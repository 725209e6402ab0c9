package com.jaldator;

import android.app.Activity;

import com.jaldator.ui.guidedtour.GuidedTourActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The start as the README runs it: a first run ends on the guided tour's first slide. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void firstStartShowsTheTourFirstSlide() {
        Activity activity = Launcher.launch(2000);
        assertEquals(GuidedTourActivity.class, activity.getClass());
        assertTrue(Launcher.texts(activity).contains("Welcome!"));
    }
}
