/*
 * Keeps the base address of the CWS web service as a static string.
 */
package br.inpe.dsa.app.mapsat.model;

public abstract class ServerLink {

    // CWS cptec
    public static String CWS = "http://cws.cptec.inpe.br/ws_dsa/bdi/getListByOrbGeo/";

}
