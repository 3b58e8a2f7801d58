/*
 * A concrete subclass created by getInstance_ that holds the Context it is given. init_ has no
 * body, so constructing and rebind just store the context.
 */
package privevik.info.adapter;

import android.content.Context;

public final class MessageAdapter_
        extends MessageAdapter {

    private Context context_;

    private MessageAdapter_(Context context) {
        context_ = context;
        init_();
    }

    public static MessageAdapter_ getInstance_(Context context) {
        return new MessageAdapter_(context);
    }

    public void rebind(Context context) {
        context_ = context;
        init_();
    }

    @SuppressWarnings("all")
    private void init_() {

    }

}
