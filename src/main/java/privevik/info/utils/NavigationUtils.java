package privevik.info.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public final class NavigationUtils {

    /**
     * Sends the link as plain text to an app handling ACTION_SEND; a NullPointerException or a
     * missing handling app shows a short toast and is logged.
     */
    public static void startShare(Activity activity, String link) {
        try{
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_TEXT, link);
        share.setType("text/plain");
        activity.startActivity(share);
        } catch (NullPointerException | ActivityNotFoundException e) {
            Toast.makeText(activity, "Извините Ваше устройство не поддерживает данную функцию", Toast.LENGTH_SHORT).show();
            Log.e(NavigationUtils.class.getSimpleName(), "startShare: ", e);
        }
    }
}
