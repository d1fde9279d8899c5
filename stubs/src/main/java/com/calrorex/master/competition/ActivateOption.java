package com.calrorex.master.competition;

/**
 * Replacement: how a session activates. The priority is kept as given; a held item is refused
 * whatever the priority.
 */
public class ActivateOption {

    private final int priority;

    private ActivateOption(int priority) {
        this.priority = priority;
    }

    public static class Builder {

        private int priority;

        public Builder setPriority(int priority) {
            this.priority = priority;
            return this;
        }

        public ActivateOption build() {
            return new ActivateOption(priority);
        }
    }
}
