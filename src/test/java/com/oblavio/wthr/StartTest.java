/*
 * Robolectric checks of start-up: the splash fills static colour lists and starts WthrList,
 * holding that start while it is stopped, and ParsingActivity fills its own static lists.
 */
package com.oblavio.wthr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.oblavio.wthr.dashboard.WthrList;
import com.oblavio.wthr.parsed_plist.ParsingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

@RunWith(WthrTestRunner.class)
public class StartTest {

    @Test
    public void splashParsesTheColourListsAndOpensTheCityList() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // The splash starts the list only after work posted back to the main looper, so the test
        // waits instead of asserting at once.
        Waits.until("the splash to open the list", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(WthrList.class.getName(), next.getComponent().getClassName());
        Waits.until("the colour lists", () -> SplashActivity.colorcodelist.size() == 24);
        assertEquals(19, SplashActivity.colorcodetemperaturelist.size());
        assertEquals(24, SplashActivity.colorcodehourlist.size());
        assertEquals("[2A0A5E, 32137D]", SplashActivity.colorcodetemperaturelist.get(0));
    }

    @Test
    public void leavingTheSplashDuringItsPauseOpensTheListOnlyWhenTheSplashIsBack() {
        // Clearing the shared static list makes the wait below depend on this splash's parse, not
        // on one left by an earlier test.
        SplashActivity.colorcodelist.clear();
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        splash.pause().stop();

        Waits.until("the colour lists", () -> SplashActivity.colorcodelist.size() == 24);
        // While stopped, the splash has finished parsing yet started nothing.
        assertNull(shadowOf(splash.get()).getNextStartedActivity());
        splash.restart().resume();
        // Coming back to the foreground releases the held start.
        assertEquals(WthrList.class.getName(), shadowOf(splash.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void parsingActivityFillsItsOwnLists() {
        Robolectric.buildActivity(ParsingActivity.class).setup();
        // A second launch still yields 3 entries, so setting up again does not add to the static
        // lists.
        Robolectric.buildActivity(ParsingActivity.class).setup();

        assertEquals(3, ParsingActivity.plist.size());

        assertEquals(19, ParsingActivity.colorcodetemperaturelist.size());
        assertEquals(24, ParsingActivity.colorcodehourlist.size());
        assertEquals(24, ParsingActivity.colorcodelist.size());
    }
}
