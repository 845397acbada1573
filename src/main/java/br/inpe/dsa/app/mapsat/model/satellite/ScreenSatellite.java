/*
 * Describes one satellite screen entry. It holds a name and an information text in Portuguese,
 * English and Spanish, plus a legend. It also holds product IDs for high, low and global coverage
 * and a WMS flag. It has only getters and setters.
 */
package br.inpe.dsa.app.mapsat.model.satellite;

public class ScreenSatellite {

    /**
     * The six name and information strings start as "", so their getters return an empty string
     * rather than null when the value was never set.
     */
    private String Name_PT = "";
    private String Name_EN = "";
    private String Name_ES = "";
    private String information_PT = "";
    private String information_EN = "";
    private String information_ES = "";
    /**
     * legenda, the three IDs and isWMS have no initial value, so they stay null until set.
     */
    private String legenda;
    private Integer IdHigh;
    private Integer IdLow;
    private Integer idGlobal;
    private Boolean isWMS;

    public String getName_PT() {
        return Name_PT;
    }

    public void setName_PT(String name_PT) {
        Name_PT = name_PT;
    }

    public String getName_EN() {
        return Name_EN;
    }

    public void setName_EN(String name_EN) {
        Name_EN = name_EN;
    }

    public String getName_ES() {
        return Name_ES;
    }

    public void setName_ES(String name_ES) {
        Name_ES = name_ES;
    }

    public Integer getIdHigh() {
        return IdHigh;
    }

    public void setIdHigh(Integer idHigh) {
        IdHigh = idHigh;
    }

    public Integer getIdLow() {
        return IdLow;
    }

    public void setIdLow(Integer idLow) {
        IdLow = idLow;
    }

    public Integer getIdGlobal() {
        return idGlobal;
    }

    public void setIdGlobal(Integer idGlobal) {
        this.idGlobal = idGlobal;
    }

    public String getInformation_PT() {
        return information_PT;
    }

    public void setInformation_PT(String information_PT) {
        this.information_PT = information_PT;
    }

    public String getInformation_EN() {
        return information_EN;
    }

    public void setInformation_EN(String information_EN) {
        this.information_EN = information_EN;
    }

    public String getInformation_ES() {
        return information_ES;
    }

    public void setInformation_ES(String information_ES) {
        this.information_ES = information_ES;
    }

    public String getLegenda() {
        return legenda;
    }

    public void setLegenda(String legenda) {
        this.legenda = legenda;
    }

    /**
     * Returns the boxed flag, which is null unless setWMS was called. Using it directly in a
     * boolean condition would then throw a NullPointerException.
     */
    public Boolean getWMS() {
        return isWMS;
    }

    public void setWMS(Boolean WMS) {
        isWMS = WMS;
    }
}
