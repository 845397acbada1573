/*
 * Lets callers hear when a radar animation load starts, completes or fails.
 */
package br.inpe.dsa.app.mapsat.presenter.radar;

public interface RadarAnimationCallback {

    void loadStart();

    void loadCompleted();

    void loadError();
}
