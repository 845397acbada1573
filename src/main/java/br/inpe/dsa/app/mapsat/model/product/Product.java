package br.inpe.dsa.app.mapsat.model.product;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * One file of a product list, as Gson reads it from the CWS answer.
 */
public class Product {
    private String url;
    private String filePath;
    private String fileDate;
    private String fileTime;

    public String getUrl() {
        return url;
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * The file's date and time ("yyyy-MM-dd" and "HH:mm") read in the device's time zone, as
     * Arquivo's parsers read them; null when the product has none.
     */
    public Date getFileDate() {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(fileDate + " " + fileTime);
        } catch (Exception e) {
            return null;
        }
    }
}
