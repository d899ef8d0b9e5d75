/*
 * Holds one recent entry as a key, value, path name, timestamp string and use count, with a shared
 * comparator for ordering by count.
 */
package com.example.beely.model;

import java.util.Comparator;

public class ModelRecent {
    /**
     * Orders by count ascending through subtraction: counts 5 and 2 give 3, so the entry with
     * count 2 sorts first. It keeps no state, so one instance serves every sort.
     */
    public static Comparator<ModelRecent> keyshort = new Comparator<ModelRecent>() {
        public int compare(ModelRecent modelRecent, ModelRecent otherRecent) {
            return modelRecent.getCount() - otherRecent.getCount();
        }
    };
    public int count;
    public String key;
    public String pathname;
    public String timestamp;
    public String value;

    public int getCount() {
        return this.count;
    }

    public String getKey() {
        return this.key;
    }

    public String getPathname() {
        return this.pathname;
    }

    public String getTimestamp() {
        return this.timestamp;
    }

    public String getValue() {
        return this.value;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setPathname(String pathname) {
        this.pathname = pathname;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
