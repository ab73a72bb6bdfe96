/*
 * Holds one page of search results as filled in from the search call: the total number of results,
 * the returned items and any extra properties.
 */
package com.ah.ahe.backend.DataFeed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AheItems {

    private Integer nbResults;
    /**
     * Starts empty, so getDocuments returns null only after setDocuments is given null.
     */
    private List<AheItem> documents = new ArrayList<AheItem>();
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     *
     * @return
     * The nbResults
     */
    public Integer getNbResults() {
        return nbResults;
    }

    /**
     *
     * @param nbResults
     * The nbResults
     */
    public void setNbResults(Integer nbResults) {
        this.nbResults = nbResults;
    }

    /**
     *
     * @return
     * The documents
     */
    public List<AheItem> getDocuments() {
        return documents;
    }

    /**
     *
     * @param documents
     * The documents
     */
    public void setDocuments(List<AheItem> documents) {
        this.documents = documents;
    }

    /**
     * Returns the live map, so changes made through it show up in this object.
     */
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }

}
