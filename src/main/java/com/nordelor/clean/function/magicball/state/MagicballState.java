/*
 * Plain mutable holder for an enabled flag and four int values with getters and setters, no
 * validation and no synchronization; a new instance starts disabled with every value 0.
 */
package com.nordelor.clean.function.magicball.state;

public class MagicballState {
    private boolean enabled;

    private int level;

    private int count;

    private int rate;

    private int size;

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getRate() {
        return rate;
    }

    public void setRate(int rate) {
        this.rate = rate;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }
}
