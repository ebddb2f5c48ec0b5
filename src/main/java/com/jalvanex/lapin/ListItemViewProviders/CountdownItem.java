/*
 * Holds one deadline value as a long, with a setter that returns the item for chaining.
 */
package com.jalvanex.lapin.ListItemViewProviders;

public class CountdownItem {
    long deadline;

    public long getDeadline() {
        return deadline;
    }

    public CountdownItem setDeadline(long deadline) {
        this.deadline = deadline;
        return this;
    }
}
