/*
 * Declares one query that returns crypto currency rates for a given id, currency and sign.
 */
package privevik.info.api.repositories;

import privevik.info.model.base.CryptoCurrencyRate;

import io.reactivex.Single;

import java.util.List;

public interface CryptoRepository {
    Single<List<CryptoCurrencyRate>> getCryptoCurrencyRates(Integer crypto_id, String cryptoCurrency, String cryptoSign);
}
