/*
 * Builder-style holder of resource ids and icon flags. Each setter stores its values and returns
 * the formatter, so calls can be chained. Nothing touches a view until format runs, and then it
 * applies the stored values to the SearchView's inner text field and icons. Every format call
 * reads the fields afresh, so one configured formatter can style any number of search views.
 */
package com.ah.ahe.misc;

import android.content.res.Resources;
import android.support.v7.widget.SearchView;
import android.widget.ImageView;
import android.widget.TextView;

import com.ah.ahe.R;

/**
 * Styles a SearchView: the colours of its search field's text and hint, and its search icon.
 */
public class SearchViewFormatter {

    /**
     * Colour and drawable resource ids; each stays 0 until its setter runs.
     */
    private int mSearchTextColorResource;
    private int mSearchHintColorResource;
    private int mSearchIconResource;
    private boolean mSearchIconInside;
    private boolean mSearchIconOutside;

    public SearchViewFormatter setSearchTextColorResource(int searchTextColorResource) {
        mSearchTextColorResource = searchTextColorResource;
        return this;
    }

    public SearchViewFormatter setSearchHintColorResource(int searchHintColorResource) {
        mSearchHintColorResource = searchHintColorResource;
        return this;
    }

    /**
     * @param inside  show the icon inside the expanded search field
     * @param outside show the icon on the collapsed search button
     */
    public SearchViewFormatter setSearchIconResource(int searchIconResource, boolean inside, boolean outside) {
        mSearchIconResource = searchIconResource;
        mSearchIconInside = inside;
        mSearchIconOutside = outside;
        return this;
    }

    public void format(SearchView searchView) {
        Resources resources = searchView.getResources();
        // The inner views are found by the appcompat SearchView's own view ids, reached through
        // the app's merged R class.
        TextView searchText = (TextView) searchView.findViewById(R.id.search_src_text);
        // Both colour ids must be set before format: an id of 0 names no resource, so getColor
        // would throw Resources.NotFoundException.
        searchText.setTextColor(resources.getColor(mSearchTextColorResource));
        searchText.setHintTextColor(resources.getColor(mSearchHintColorResource));
        // Both flags start false, so without setSearchIconResource neither icon is replaced and
        // the SearchView keeps the icons it draws itself.
        if (mSearchIconInside) {
            ((ImageView) searchView.findViewById(R.id.search_mag_icon)).setImageResource(mSearchIconResource);
        }
        if (mSearchIconOutside) {
            ((ImageView) searchView.findViewById(R.id.search_button)).setImageResource(mSearchIconResource);
        }
    }
}
