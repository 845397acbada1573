/*
 * Holds the details of one listed file: its URL, description, date, time of day and size. It has
 * only plain getters and setters and does no checking.
 */
package br.inpe.dsa.app.mapsat.model;

import java.sql.Time;
import java.util.Date;

public class Arquivo {
    private String URL;
    private String Description;
    private Date FileDate;
    private Time FileTime;
    /**
     * The size unit is not fixed by this class, and the value stays 0 until it is set.
     */
    private float FileSize;

    public String getURL() {
        return URL;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }

    public String getDescription() {
        return Description;
    }

    public void setDescription(String description) {
        Description = description;
    }

    public Date getFileDate() {
        return FileDate;
    }

    public void setFileDate(Date fileDate) {
        FileDate = fileDate;
    }

    public Time getFileTime() {
        return FileTime;
    }

    public void setFileTime(Time fileTime) {
        FileTime = fileTime;
    }

    public float getFileSize() {
        return FileSize;
    }

    public void setFileSize(float fileSize) {
        FileSize = fileSize;
    }
}
