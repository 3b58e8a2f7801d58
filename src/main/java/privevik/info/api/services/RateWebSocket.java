/*
 * Supplies the websocket base host to AbstractWebSocket by appending the /ws path to the host that
 * Constants.apiHost returns.
 */
package privevik.info.api.services;

import org.androidannotations.annotations.EBean;

import privevik.info.application.Constants;

import returnt.ru.rxservicegenerator.service.AbstractWebSocket;

@EBean
public class RateWebSocket extends AbstractWebSocket {

    @Override
    public String baseHost() {
        // Unlike RxServiceGenerator.baseHost, this ignores the proxy setting.
        return Constants.apiHost("https://api.fx-service.example") + "/ws";
    }
}
