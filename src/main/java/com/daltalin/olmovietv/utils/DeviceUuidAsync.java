/*
 * Computes a device identifier on a background thread and caches it in a static field and in a
 * private preferences file. The order is: reuse the cached UUID, then the stored string, then a
 * name-based UUID from the Android ID. If the Android ID equals one fixed value, it falls back to
 * the telephony device id (needing READ_PHONE_STATE) or to a random UUID. The result, or a failure
 * string, goes to onPostExecute, which only logs it.
 */
package com.daltalin.olmovietv.utils;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class DeviceUuidAsync extends AsyncTask<Context, Integer, String> {
    /**
     * A file of its own, so the stored id never collides with the app's other preference keys.
     */
    protected static final String PREFS_FILE = "device_id.xml";
    protected static final String PREFS_DEVICE_ID = "device_id";

    @Override
    protected void onPostExecute(String result) {
        Log.i("Testing:", "return UUID:"+result);
    }

    @Override
    protected void onPreExecute() {
    }
    /**
     * The field is static and shared by every task instance. Once any run sets it, later runs skip
     * the preferences lookup entirely.
     */
    protected static UUID uuid;
    @Override
    protected String doInBackground(Context... params) {
        // Only the first Context is used. Executing with no argument throws here, and the catch
        // below turns that into the failure string.
        Context context = params[0];
        try {
            if (uuid == null) {
                final SharedPreferences prefs = context.getSharedPreferences( PREFS_FILE, Context.MODE_PRIVATE);
                final String id = prefs.getString(PREFS_DEVICE_ID, null );
                if (id != null) {
                    // Use the ids previously computed and stored in the prefs file
                    uuid = UUID.fromString(id);
                } else {
                    final String androidId = Settings.Secure.getString(
                            context.getContentResolver(), Settings.Secure.ANDROID_ID );
                    // Use the Android ID unless it's broken, in which case fallback on deviceId,
                    // unless it's not available, then fallback on a random number which we store
                    // to a prefs file
                    try {
                        if (!"9774d56d682e549c".equals(androidId)) {
                            // nameUUIDFromBytes hashes the bytes, so the same Android ID always
                            // gives the same UUID across runs.
                            uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
                        } else {
                            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                                // Returns early without storing anything, so a later run with the
                                // permission granted tries again.
                                return "No permission";
                            }
                            final String deviceId = ((TelephonyManager) context
                                    .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
                            // A random UUID is stable only because it is written to preferences
                            // below and read back on later runs.
                            uuid = deviceId != null ?
                                    UUID.nameUUIDFromBytes(deviceId.getBytes("utf8"))
                                    : UUID.randomUUID();
                        }
                    } catch (UnsupportedEncodingException e) {
                        // The checked encoding exception is wrapped, and the catch (Exception)
                        // below then catches it like any other failure.
                        throw new RuntimeException(e);
                    }
                    // Write the value out to the prefs file
                    prefs.edit().putString(PREFS_DEVICE_ID, uuid.toString() ).commit();
                }
            }
            Log.i("Testing:", "UUID.background: "+uuid);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("Testing:", "UUID.background - failed: "+uuid);
            // Callers get this fixed string instead of a UUID and can tell the two apart only by
            // its content.
            return "上传失败";
        }
        return uuid+"";
    }


    @Override
    protected void onProgressUpdate(Integer... values) {
    }
}
