package com.velrodex.sms.geo2;

import java.util.List;

/**
 * A simple interface for Collections of Places.
 */
public interface PlaceCollection<R extends Place>  {
    /**
     * Items may be any Place subtype R. add returns a collection, so calls can be chained.
     */
    public List<R> getItems();

    public String getTitle();

    public PlaceCollection<R> copy();

    /**
     * Add a Place to the Collection
     *
     * @param p Place to be added
     */
    public PlaceCollection<R> add(R p);


    public List<R> load();

}
