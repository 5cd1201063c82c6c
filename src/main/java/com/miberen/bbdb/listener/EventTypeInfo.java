package com.miberen.bbdb.listener;

/**
 * EventBus event with a type only: 1 = refresh gold and tasks, 2 = back to the town page,
 * 3 = gold exchanged.
 */
public class EventTypeInfo {

    private int type;

    public EventTypeInfo(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
