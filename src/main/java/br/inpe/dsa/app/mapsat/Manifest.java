/*
 * Holds the custom MAPS_RECEIVE permission name as a string constant.
 */
package br.inpe.dsa.app.mapsat;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE =
        "br.inpe.dsa.app.mapsat.permission.MAPS_RECEIVE";
  }
}
