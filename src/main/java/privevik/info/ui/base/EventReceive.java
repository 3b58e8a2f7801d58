/*
 * Callback interface that hands a Parcelable argument to a receiver.
 */
package privevik.info.ui.base;

import android.os.Parcelable;

public interface EventReceive {
    void call(Parcelable args);
}
