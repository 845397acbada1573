package br.inpe.dsa.app.mapsat.model.widget;

/**
 * One choice of the widget's configuration lists: a product or radar id, its label and its
 * drawable.
 */
public class WidgetAdapter {
    private Integer id;
    private String name;
    private Integer imgResource;

    public WidgetAdapter(Integer id, String name, Integer imgResource) {
        this.id = id;
        this.name = name;
        this.imgResource = imgResource;
    }

    public Integer getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public Integer getImgResource() {
        return imgResource;
    }
}
