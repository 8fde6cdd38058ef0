/*
 * Holds one scanned file's id, name, path, size, date and original position as plain
 * package-private fields with getters and setters; nothing here checks or derives any value.
 */
package com.nortalix.alldocument.opener;

import java.io.Serializable;
import java.util.Date;

/**
 * One file found by the home scan. Serializable, since lists of it travel in a Bundle.
 */
public class Lal_FileModel implements Serializable {
    long id;
    String filename;
    String filepath;
    /**
     * In whole kilobytes.
     */
    long size;
    /**
     * Date is itself Serializable, so the object can go into a Bundle as it is; a field of a type
     * that is not Serializable would make writing the list fail.
     */
    Date date;
    int originalPos;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilename() {
        return filename;
    }

    public void setFilename(String filename) {
        this.filename = filename;
    }

    public String getFilepath() {
        return filepath;
    }

    public void setFilepath(String filepath) {
        this.filepath = filepath;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public void setOriginalPos(int originalPos) {
        this.originalPos = originalPos;
    }
}
