/*
 * Keeps a private deadline value as a long, with a getter and a setter that returns this for
 * chaining.
 */
package com.jalvanex.lapin.ListItemViewProviders;

public class DeadlineItem {
    private long deadline;

    public long getDeadline() {
        return deadline;
    }

    public DeadlineItem setDeadline(long deadline) {
        this.deadline = deadline;
        return this;
    }
}
