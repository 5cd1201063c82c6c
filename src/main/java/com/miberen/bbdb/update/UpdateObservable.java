/*
 * Shared Observable that remembers the last value sent, so observers added later can receive it at
 * once. hasChanged always returns true, so each notifyObservers call reaches all observers without
 * setChanged.
 */
package com.miberen.bbdb.update;

import java.util.Observable;
import java.util.Observer;

public class UpdateObservable extends Observable {
    private Object mCache;
    private static UpdateObservable instance;

    public static UpdateObservable getInstance() {
        if (instance == null) {
            instance = new UpdateObservable();
        }
        return instance;
    }

    @Override
    public void addObserver(Observer observer) {
        super.addObserver(observer);
    }

    /**
     * With needNotify true and a cached value, the new observer receives it at once; subscribing
     * after progress 40 was sent delivers 40 immediately.
     */
    public void addObserver(Observer observer, boolean needNotify) {
        super.addObserver(observer);
        if (needNotify && mCache != null) {
            observer.update(this, mCache);
        }
    }

    @Override
    public void notifyObservers(Object data) {
        super.notifyObservers(data);
        // The cache is set after delivery and kept until cleanCache clears it.
        mCache = data;
    }

    public void cleanCache() {
        mCache = null;
    }


    @Override
    public boolean hasChanged() {
        return true ;
    }

}
