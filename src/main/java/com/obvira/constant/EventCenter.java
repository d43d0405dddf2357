/*
 * Pairs an int event code with optional data; the one-argument constructor leaves data null.
 */
package com.obvira.constant;

public class EventCenter<T> {
    /**
     * Both constructors overwrite this -1 default.
     */
    private int eventCode = -1;
    private T data;

    public EventCenter(int eventCode, T data) {
        this.eventCode = eventCode;
        this.data = data;
    }

    public EventCenter(int eventCode) {
        this(eventCode, null);
    }

    public int getEventCode() {
        return this.eventCode;
    }

    public T getData() {
        return this.data;
    }

}
