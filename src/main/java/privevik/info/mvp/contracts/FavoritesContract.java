/*
 * Pairs a presenter that fetches favourite banks, fuel states, stations, fuel types and crypto
 * with a view that receives the results.
 */
package privevik.info.mvp.contracts;

import java.util.List;

import returnt.ru.mvparchitecture.contracts.IBasePresenter;
import returnt.ru.mvparchitecture.contracts.IBaseView;

public interface FavoritesContract {

    interface IFavoritesPresenter extends IBasePresenter<IFavoritesView> {

        void getBanks();

        void getFuelStates();

        void getFuelStations();

        void getFuelTypes();

        void getCrypto();
    }

    interface IFavoritesView extends IBaseView {

        /**
         * List<?> accepts a list of any element type, so the view must check or cast what it gets.
         */
        void showFavorites(List<?> favorites);

        void showError(String error);
    }
}
