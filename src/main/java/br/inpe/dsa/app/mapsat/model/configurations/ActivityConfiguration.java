/*
 * Declares an empty class that has no fields and no methods.
 */
package br.inpe.dsa.app.mapsat.model.configurations;

public class ActivityConfiguration {
}
