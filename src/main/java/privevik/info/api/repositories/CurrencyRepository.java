/*
 * Declares currency queries as Singles: all currencies, one currency by id, the list of banks, and
 * the rates for one bank.
 */
package privevik.info.api.repositories;

import privevik.info.model.CurrencyRatesHolder;
import privevik.info.model.base.Bank;
import privevik.info.model.base.Currency;

import io.reactivex.Single;

import java.util.List;

public interface CurrencyRepository {
    Single<List<Currency>> getCurrencies();

    Single<Currency> getCurrencies(Integer id);

    Single<List<Bank>> getBanks();

    Single<CurrencyRatesHolder> getCurrencyRates(int bankId);
}
