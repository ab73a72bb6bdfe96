package com.ah.ahe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.support.v7.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class ListScreenTest {

    @Test
    public void browseShowsFirstPageOfDefinitionsUnderHeader() throws Exception {
        CardViewActivity activity = App.launch();
        App.waitUntil(() -> activity.rv.mRecyclerView.getChildCount() > 1);

        assertEquals(Arrays.asList("101", "102", "103", "104", "105"), App.ids(activity));
        RecyclerView list = activity.rv.mRecyclerView;
        assertEquals(RVAdapter.AHEHeader.class, list.findViewHolderForAdapterPosition(0).getClass());
        RVAdapter.PersonViewHolder card = (RVAdapter.PersonViewHolder) list.findViewHolderForAdapterPosition(2);
        assertEquals("Sfumato, or painting in s...", card.title.getText().toString());
        assertEquals("Tones blended so softly that they pass into one another without lines or borders, like smoke.",
                card.description.getText().toString().trim());
        assertEquals("by Luca Neri", card.author.getText().toString());
        card = (RVAdapter.PersonViewHolder) list.findViewHolderForAdapterPosition(1);
        assertEquals("by Anna Berg", card.author.getText().toString());
    }
}
