/*
 * Lists GOES-13 image product IDs as static int fields. They are grouped by image type, and each
 * group has one ID for global coverage and two for South America, high and low. None of the fields
 * are final.
 */
package br.inpe.dsa.app.mapsat.model.satellite;

public class Goes13 {

    /**
     * In each group the fields run in the order global, high South America, low South America.
     */
    public static int ID_INFRA_RED_GLOBAL = 2933;
    public static int ID_INFRA_RED_HIGH_SOUTH_AMERICA = 2950;
    public static int ID_INFRA_RED_LOW_SOUTH_AMERICA = 2949;

    public static int ID_INFRA_RED_ENHANCED_GLOBAL = 2941;
    public static int ID_INFRA_RED_ENHANCED_HIGH_SOUTH_AMERICA = 2958;
    public static int ID_INFRA_RED_ENHANCED_LOW_SOUTH_AMERICA = 2957;

    public static int ID_COLORFUL_GLOBAL = 2939;
    public static int ID_COLORFUL_HIGH_SOUTH_AMERICA = 2956;
    public static int ID_COLORFUL_LOW_SOUTH_AMERICA = 2955;

    public static int ID_COMPOST_GLOBAL = 2945;
    public static int ID_COMPOST_HIGH_SOUTH_AMERICA = 2962;
    public static int ID_COMPOST_LOW_SOUTH_AMERICA = 2961;

    public static int ID_VISIBLE_GLOBAL = 2943;
    public static int ID_VISIBLE_HIGH_SOUTH_AMERICA = 2960;
    public static int ID_VISIBLE_LOW_SOUTH_AMERICA = 2959;

    public static int ID_WATER_VAPOR_ENHANCED_GLOBAL = 5909;
    public static int ID_WATER_VAPOR_ENHANCED_HIGH_SOUTH_AMERICA = 5909;
    public static int ID_WATER_VAPOR_ENHANCED_LOW_SOUTH_AMERICA = 5908;

    public static int ID_WATER_VAPOR_GLOBAL = 2937;
    public static int ID_WATER_VAPOR_HIGH_SOUTH_AMERICA = 2954;
    public static int ID_WATER_VAPOR_LOW_SOUTH_AMERICA = 2953;

}
