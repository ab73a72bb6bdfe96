/*
 * Opens the detail screen for one list item when its card is tapped, passing along the item and
 * whether it is already stored locally.
 */
package com.ah.ahe;

import android.content.Intent;
import android.view.View;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.ah.ahe.backend.DataFeed.Backend;

class DetailClickListener implements View.OnClickListener {
    final AheItem aheItem;
    final RVAdapter adapter;

    DetailClickListener(RVAdapter adapter, AheItem aheItem) {
        this.adapter = adapter;
        this.aheItem = aheItem;
    }

    @Override
    public void onClick(View v) {
        Intent detailIntent = new Intent(adapter.context, ItemDetailActivity.class);
        detailIntent.putExtra("item", aheItem);
        // The saved flag is looked up in the local store at tap time, so it reflects downloads
        // that finished after the card was bound.
        detailIntent.putExtra("isItemSaved", Backend.isItemSaved(aheItem.getCiId()));
        adapter.context.startActivity(detailIntent);
    }
}
