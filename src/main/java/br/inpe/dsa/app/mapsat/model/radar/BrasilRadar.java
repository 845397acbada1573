/*
 * Gives Brazilian radar stations as integer IDs in static fields. These fields are not final, so
 * any code can change them. ConfigurationPresenter uses ID_SAO_ROQUE (4960) as the default
 * favourite radar.
 */
package br.inpe.dsa.app.mapsat.model.radar;

public class BrasilRadar {

    public static int ID_BAURU = 8335;
    public static int ID_CANGUCU = 4962;
    public static int ID_GAMA = 4961;
    public static int ID_JARAGUARI = 8344;
    public static int ID_MACEIO = 8325;
    public static int ID_MORRO_DA_IGREJA = 4964;
    public static int ID_NATAL = 8343;
    public static int ID_PETROLINA = 8342;
    public static int ID_PICO_DO_COUTO = 4963;
    public static int ID_PRESIDENTE_PRUDENTE = 8335;
    public static int ID_SALVADOR = 8346;
    public static int ID_SANTIAGO = 4965;
    public static int ID_SAO_FRANCISCO = 8345;
    public static int ID_SAO_ROQUE = 4960;
    public static int ID_TRES_MARIAS = 5984;
}
