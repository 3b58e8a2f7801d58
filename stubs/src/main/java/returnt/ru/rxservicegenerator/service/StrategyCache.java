// Stand-in for the returnt.ru service generator library (rxservicegenerator), which no registry serves:
// a small working replacement written from the app's calls (only the members it uses).

package returnt.ru.rxservicegenerator.service;

/**
 * NO_CACHE: every call goes to the network and nothing is stored. ONLY_OFFLINE_CACHE: responses
 * are stored in the generator's cache directory; while there is no connection the stored response
 * is answered instead, however old it is.
 */
public enum StrategyCache {
    NO_CACHE,
    ONLY_OFFLINE_CACHE
}
