package com.velrodex.sms.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Data behind an attachment view; keeps the observers registered with it.
 */
public class Model {
    protected final List<ModelObserver> observers = new ArrayList<ModelObserver>();

    public void registerObserver(ModelObserver observer) {
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
