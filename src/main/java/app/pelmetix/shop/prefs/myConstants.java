package app.pelmetix.shop.prefs;

/**
 * Shared names for the "shop_prefs" preferences file and its lat/lon entry.
 */
public class myConstants {
    private static final String TAG = "myConstants";
    public static final String MY_PREFS_NAME = "shop_prefs";
    public static final String MY_PREFS_Lat_Lon = "Lat_Lon";

}
