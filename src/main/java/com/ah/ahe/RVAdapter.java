/*
 * Feeds the item list into a RecyclerView with one header card at the top, binding each item card
 * to its text, image and two tap handlers. Adapter position 0 is the header and position n shows
 * items[n-1], so counts and lookups are shifted by one. It also serves as the download Callback:
 * the download thread calls call(), which moves the work to the UI thread, while the pending item
 * and button remember which row last asked for a download.
 */
package com.ah.ahe;

import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ah.ahe.backend.DataFeed.AheItem;
import com.ah.ahe.backend.DataFeed.Callback;
import com.ah.ahe.misc.FontHelper;
import com.squareup.picasso.Picasso;

import java.util.List;

public class RVAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Callback {

    private static final int TYPE_HEADER = 0;  // Declaring Variable to Understand which View is being worked on
    // IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;
    public List<AheItem> items;
    CardViewActivity context;
    /**
     * Set by DownloadClickListener on every online tap, before the permission check, so it holds
     * the most recent item whose download was asked for.
     */
    AheItem pendingItem;
    /**
     * Button of that same row; getPendingButton hands it out to other code.
     */
    ImageView pendingButton;

    RVAdapter(CardViewActivity context, List<AheItem> items) {
        this.context = context;
        this.items = items;
    }

    void setPendingItem(AheItem item) {
        pendingItem = item;
    }

    void setPendingButton(ImageView button) {
        pendingButton = button;
    }

    ImageView getPendingButton() {
        return pendingButton;
    }

    /**
     * Called from the download's thread once the item is saved.
     */
    @Override
    public void call() {
        // Views may only be touched on the UI thread, so the finished-download work is posted
        // there as a DownloadDoneRunnable.
        context.runOnUiThread(new DownloadDoneRunnable(this));
    }

    public void insertMoreItems(List<AheItem> newItems) {
        // Appends to the current list in place, so a list handed in through the constructor or
        // replaceContent grows as well.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    public void replaceContent(List<AheItem> newItems) {
        // Swaps the list reference without copying; later insertMoreItems calls add to this new
        // list.
        items = newItems;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Only the first position is the header, even when the item list is empty, so the count is
        // never below one.
        if (position == 0) {
            return TYPE_HEADER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // One extra position for the header: three items give four positions.
        return items.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup viewGroup, int i) {

        // Stays null for any view type other than the two declared ones.
        RecyclerView.ViewHolder vh = null;
        //Inflate the layout, initialize the View Holder

        if (i == TYPE_ITEM) {
            View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.ahd_item, viewGroup, false);
            vh = new ItemViewHolder(v);
        } else if (i == TYPE_HEADER) {
            View mainCard = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.include_ahe_card, viewGroup, false);

            vh = new AHEHeader(mainCard);
        }

        return vh;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        int type = viewHolder.getItemViewType();

        // The header gets no binding; its view keeps what the layout inflated.
        if (type == TYPE_ITEM) {
            ItemViewHolder itemViewHolder = (ItemViewHolder) viewHolder;
            // Shifted by one for the header: adapter position 1 shows items[0].
            final AheItem aheItem = items.get(i - 1);

            //Set the data to textview and imageview.

            itemViewHolder.title.setText(aheItem.getCiShortTitle());
            itemViewHolder.title.setTypeface(FontHelper.getInstance().getRegularFont(context));
            // The short description, at most 152 characters and cut before any parsing, is
            // rendered as HTML.
            itemViewHolder.description.setText(Html.fromHtml(aheItem.getShortDescription()));
            itemViewHolder.description.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/latolight.ttf"));

            itemViewHolder.author.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/latolight.ttf"));
            itemViewHolder.author.setText("by " + aheItem.getAuthor());
            // Loads the display-size image; getImage() also rewrites the item's stored image path.
            Picasso.with(context).load(aheItem.getImage()).into(itemViewHolder.image);

            // New listeners are set on every bind, so a recycled holder always acts on the item
            // now at its position.
            itemViewHolder.cv.setOnClickListener(new DetailClickListener(this, aheItem));
            itemViewHolder.downloadBtn.setOnClickListener(new DownloadClickListener(this, aheItem, itemViewHolder, this));

        }
    }

    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        // No active network gives null, which counts as offline; a connection still being set up
        // counts as online.
        return netInfo != null && netInfo.isConnectedOrConnecting();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    /**
     * Header holder; only the image is looked up from the layout, and title and info stay null.
     */
    class AHEHeader extends RecyclerView.ViewHolder {
        TextView title;
        TextView info;
        ImageView iv;

        public AHEHeader(View itemView) {
            super(itemView);
            iv = (ImageView) itemView.findViewById(R.id.mainimage);
        }
    }

    /**
     * Row holder that finds its views once, so binding only sets their content; date is not looked
     * up.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView title;
        TextView description;
        TextView date;
        ImageView image;
        ImageView downloadBtn;
        TextView author;

        ItemViewHolder(View itemView) {
            super(itemView);
            cv = (CardView) itemView.findViewById(R.id.cv);

            title = (TextView) itemView.findViewById(R.id.title);
            description = (TextView) itemView.findViewById(R.id.description);
            author = (TextView) itemView.findViewById(R.id.item_author);
            image = (ImageView) itemView.findViewById(R.id.image);
            downloadBtn = (ImageView) itemView.findViewById(R.id.download_btn);
        }
    }
}
