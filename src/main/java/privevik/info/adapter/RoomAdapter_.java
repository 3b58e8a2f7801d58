/*
 * Subclass of RoomAdapter that holds a Context, is created only through getInstance_, and takes a
 * new Context through rebind. Its init_ step is empty.
 */
package privevik.info.adapter;

import android.content.Context;

public final class RoomAdapter_
    extends RoomAdapter
{

    private Context context_;

    private RoomAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static RoomAdapter_ getInstance_(Context context) {
        return new RoomAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    private void init_() {
    }

}
