/*
 * Holds a recent-list row's path, name and time as immutable public fields; time is a String, not
 * a date.
 */
package com.nortalix.alldocument.opener.WordView;

/**
 * One row of the recent list.
 */
public class Lal_Office {
    public final String path;
    public final String name;
    public final String time;

    public Lal_Office(String path, String name, String time) {
        this.path = path;
        this.name = name;
        this.time = time;
    }
}
