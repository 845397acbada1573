/*
 * Describes one radar: its id, name, coverage bounds and centre point. It also has a bitmap, an
 * image date and a radius, which are set later through setters. ConfigurationPresenter fills lists
 * of these from JSON with Gson.
 */
package br.inpe.dsa.app.mapsat.model.radar;

import android.graphics.Bitmap;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.Date;

public class Radar {

    /**
     * Fields are boxed types, so any value the JSON or a caller never sets stays null instead of
     * 0.
     */
    private Integer id;
    private String nome;
    private LatLngBounds grade;
    private LatLng centro;

    private Bitmap bitmap;
    private Date imageDate;

    private Integer radius;

    /**
     * No-argument constructor, which Gson can use when building instances from the radar JSON.
     */
    public Radar() {
    }

    /**
     * Sets only the identity and the geometry. Bitmap, imageDate and radius stay null until their
     * setters are called.
     */
    public Radar(Integer id, String nome, LatLngBounds grade, LatLng centro) {
        this.id = id;
        this.nome = nome;
        this.grade = grade;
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

    public Date getImageDate() {
        return imageDate;
    }

    public void setImageDate(Date imageDate) {
        this.imageDate = imageDate;
    }

    public Integer getRadius() {
        return radius;
    }

    public void setRadius(Integer radius) {
        this.radius = radius;
    }
}
