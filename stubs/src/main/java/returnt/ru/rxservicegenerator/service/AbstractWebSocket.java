// Stand-in for the returnt.ru service generator library (rxservicegenerator), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.rxservicegenerator.service;

import io.reactivex.Single;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

/**
 * openSocket connects an OkHttp web socket to baseHost(), sends the listener's onOpenSendMessage
 * once open, and hands each received text, the close and any failure to the listener (on OkHttp's
 * thread).
 */
public abstract class AbstractWebSocket {

    private static final int NORMAL_CLOSURE = 1000;

    private OkHttpClient client;
    private WebSocket webSocket;
    private volatile Action listener;

    public abstract String baseHost();

    public void openSocket() {
        if (client == null) {
            client = new OkHttpClient();
        }
        webSocket = client.newWebSocket(new Request.Builder().url(baseHost()).build(), new WebSocketListener() {
            @Override
            public void onOpen(WebSocket socket, Response response) {
                if (listener != null) {
                    socket.send(listener.onOpenSendMessage());
                }
            }

            @Override
            public void onMessage(WebSocket socket, String text) {
                if (listener != null) {
                    listener.onReceiveMessage(Single.just(text));
                }
            }

            @Override
            public void onClosing(WebSocket socket, int code, String reason) {
                socket.close(code, reason);
            }

            @Override
            public void onClosed(WebSocket socket, int code, String reason) {
                if (listener != null) {
                    listener.onClosed(Single.just(reason));
                }
            }

            @Override
            public void onFailure(WebSocket socket, Throwable t, Response response) {
                if (listener != null) {
                    listener.onFailure(Single.just(t));
                }
            }
        });
    }

    public void closedSocket() {
        if (webSocket != null) {
            webSocket.close(NORMAL_CLOSURE, null);
        }
    }

    /**
     * Null until openSocket has run.
     */
    public WebSocket getWebSocket() {
        return webSocket;
    }

    public void setAbstractWebSocketListener(Action listener) {
        this.listener = listener;
    }

    public interface Action {

        /**
         * The first message sent once the socket is open.
         */
        String onOpenSendMessage();

        void onReceiveMessage(Single<String> data);

        void onClosed(Single<String> reason);

        void onFailure(Single<Throwable> throwable);
    }
}
