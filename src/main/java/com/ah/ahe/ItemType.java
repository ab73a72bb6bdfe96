/*
 * Maps each content filter to the string sent as the search type. Declaration order differs from
 * the codes, so always use value.
 */
package com.ah.ahe;

public enum ItemType {
    DEFINITION ("1"),
    IMAGE("3"),
    ARTICLE ("2"),
    All("all");

    String value;

    private ItemType(String v) {
        this.value = v;
    }
}
