// Stand-in for the Facebook SDK, which no registry serves:
// a plain stand-in written from the app's calls (only the members it uses).

package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * The screen hands it every activity result; it passes each one to the handler registered for its
 * request code.
 */
public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void registerCallback(int requestCode, ResultHandler handler);

    interface ResultHandler {
        void onActivityResult(int resultCode, Intent data);
    }

    class Factory {

        public static CallbackManager create() {
            return new CallbackManager() {

                private final Map<Integer, ResultHandler> handlers = new HashMap<>();

                @Override
                public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                    ResultHandler handler = handlers.get(requestCode);
                    if (handler == null)
                        return false;
                    handler.onActivityResult(resultCode, data);
                    return true;
                }

                @Override
                public void registerCallback(int requestCode, ResultHandler handler) {
                    handlers.put(requestCode, handler);
                }
            };
        }
    }
}
