/*
 * Holds a shared static link to the app's privacy policy document.
 */
package br.inpe.dsa.app.mapsat.extras;

public final class Common {

    public static String URL_POLICY_PRIVACY = "http://maps.example/docs/apps/privacy_policy_apps.pdf";
}
