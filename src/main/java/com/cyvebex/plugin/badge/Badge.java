/*
 * Holds an in-memory badge count; set clamps negative values to zero, so the count never goes
 * below 0.
 */
package com.cyvebex.plugin.badge;

public class Badge {

    private int count = 0;

    public void set(int value) {
        this.count = Math.max(0, value);
    }

    public int get() {
        return this.count;
    }

    public void clear() {
        this.count = 0;
    }
}
