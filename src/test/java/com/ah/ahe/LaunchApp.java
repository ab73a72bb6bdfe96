/*
 * Waits until the adapter reports more than one entry, then prints the screen's custom title and
 * one line per item with its short title and author. Nothing is asserted, so the run fails only if
 * the wait times out.
 */
package com.ah.ahe;

import com.ah.ahe.backend.DataFeed.AheItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the app from its launcher against the content service stand-in and prints the list screen's cards.
 * Run by the README's start command; the test run leaves it out.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchApp {

    @Test
    public void printCards() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> activity.mAdapter.getItemCount() > 1);
        System.out.println(activity.customTitle.getText());
        for (AheItem item : activity.mAdapter.items) {
            System.out.println(item.getCiShortTitle() + " | by " + item.getAuthor());
        }
    }
}
