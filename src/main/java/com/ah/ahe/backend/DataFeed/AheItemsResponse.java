/*
 * Holds a base string, an item list and an int code, with no accessors.
 */
package com.ah.ahe.backend.DataFeed;

import java.util.List;

public class AheItemsResponse {
    private String base;
    private List<AheItem> items;
    private int cod;
}
