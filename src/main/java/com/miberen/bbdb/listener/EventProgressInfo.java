package com.miberen.bbdb.listener;

/**
 * EventBus event of the update download: progress 0..100.
 */
public class EventProgressInfo {

    private int progress;

    public EventProgressInfo(int progress) {
        this.progress = progress;
    }

    public int getProgress() {
        return progress;
    }
}
