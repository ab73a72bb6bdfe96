/*
 * Handles the buttons of the clear-saved-items dialog shown by CardViewActivity. The positive
 * button deletes every saved item through Backend and shows a toast. It then reloads the first
 * page of the activity's current search, replacing the list. The negative button does nothing.
 */
package com.ah.ahe;

import android.content.DialogInterface;
import android.widget.Toast;

import com.ah.ahe.backend.DataFeed.Backend;

class ClearOfflineItemsListener implements DialogInterface.OnClickListener {

    final CardViewActivity activity;

    ClearOfflineItemsListener(CardViewActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which){
            case DialogInterface.BUTTON_POSITIVE:

                Backend.clearAllItems(activity);

                Toast.makeText(activity, "Offline Items Cleared!", Toast.LENGTH_LONG).show();

                // Uses the activity's current term and type so the reload matches the last search;
                // invalidateCache true replaces the list instead of appending.
                activity.refreshContent( activity.searchTerm,  activity.selectedType,  1,   CardViewActivity.pageSize,  true);

                break;

            case DialogInterface.BUTTON_NEGATIVE:
                //No button clicked
                break;
        }
    }

}
