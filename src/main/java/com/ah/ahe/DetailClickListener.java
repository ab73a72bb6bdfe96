package com.ah.ahe;

import android.content.Intent;
import android.view.View;

import com.ah.ahe.backend.DataFeed.AheItem;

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
        adapter.context.startActivity(detailIntent);
    }
}
