package beltevo.geojournal;

import android.graphics.Bitmap;

import java.util.HashMap;

/**
 * State shared by the screens: the journals by name and by id, the logged-in user, the splash ad.
 */
public class Static {
    /** Journal name -> mag_id, filled by the journal grid. */
    public static HashMap<String, String> magMap = new HashMap<>();
    /** mag_id -> journal name. */
    public static HashMap<String, String> magMapRev = new HashMap<>();
    public static String userid;
    public static String userName;
    public static boolean loged = false;
    public static Bitmap splash;
    public static String adUrl = "";
}
