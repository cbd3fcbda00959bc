/*
 * Reads and writes string values in the private "MyPref" preferences file, under the key names
 * defined here. Every setting, whether numeric or not, is stored as a string.
 */
package lorrerex.photo.gallery.album.picture.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPref {

    public static final String MyPref = "MyPref";

    public static final String sortType = "sortType";
    public static final String sortOrder = "sortOrder";
    public static final String gridColumn = "gridColumn";
    public static final String pinLock = "pinLock";
    public static final String securityQue = "securityQue";
    public static final String securityAns = "securityAns";
    public static final String slideTimeDelay = "slideTimeDelay";
    public static final String vibrate = "vibrate";
    public static final String oneTime = "oneTime";

    public static String getSharedPrefData(Context context, String MyPreferenceData){
        SharedPreferences sharedPref = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        // A key that was never saved reads as "0", so callers can't tell a saved "0" from a
        // missing value.
        return sharedPref.getString(MyPreferenceData, "0");
    }

    public static void setSharedPrefData(Context context, String MyPreferenceData, String SaveData){
        SharedPreferences sharedPref = context.getSharedPreferences(MyPref, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.putString(MyPreferenceData, SaveData);
        // commit writes synchronously before returning; its success flag is not checked.
        editor.commit();
    }



}
