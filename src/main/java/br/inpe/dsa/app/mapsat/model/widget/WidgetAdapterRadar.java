/*
 * Holds the data for one radar entry in a widget: id, name, an image resource number and centre
 * point, which are set in the constructor. Bounds, bitmap and image date are set later.
 */
package br.inpe.dsa.app.mapsat.model.widget;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public class WidgetAdapterRadar {
    private Integer id;
    private String nome;
    /**
     * Stored as an Integer, so it can be null if a caller passes null.
     */
    private Integer imgResource;
    private LatLng centro;
    private LatLngBounds grade;
    private Bitmap bitmap;
    /**
     * The date is kept as text here, while Radar stores a Date.
     */
    private String imageDate;

    /**
     * Does not set grade, bitmap or imageDate. Their getters return null until the matching
     * setters run.
     */
    public WidgetAdapterRadar(Integer id, String nome, Integer imgResource, LatLng centro) {
        this.id = id;
        this.nome = nome;
        this.imgResource = imgResource;
        this.centro = centro;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getNome() {
        return nome;
    }

    public void setNome(String nome) {
        this.nome = nome;
    }

    public Integer getImgResource() {
        return imgResource;
    }

    public void setImgResource(Integer imgResource) {
        this.imgResource = imgResource;
    }

    public LatLngBounds getGrade() {
        return grade;
    }

    public void setGrade(LatLngBounds grade) {
        this.grade = grade;
    }

    public LatLng getCentro() {
        return centro;
    }

    public void setCentro(LatLng centro) {
        this.centro = centro;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }


}
