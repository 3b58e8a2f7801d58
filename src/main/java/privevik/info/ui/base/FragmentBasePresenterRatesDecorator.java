/*
 * Rates fragment base that owns a presenter. onCreate gets it from the subclass's setPresenter and
 * connects this view, onDestroyView disconnects it, and the IBaseRatesFragment callbacks default
 * to no-ops.
 */
package privevik.info.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;

import returnt.ru.mvparchitecture.contracts.IBaseView;
import returnt.ru.mvparchitecture.presentesr.BasePresenter;

public abstract class FragmentBasePresenterRatesDecorator<T extends BasePresenter> extends BaseRatesFragment implements IBaseView {

    protected T mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setPresenter must not return null, because connectView is called on its result straight
        // away.
        mPresenter = setPresenter();
        mPresenter.connectView(this);
    }

    @Override
    public void onDestroyView() {
        if (mPresenter != null)
            mPresenter.disconnectView();

        super.onDestroyView();
    }

    @Override
    public void setupLists() {

    }

    @Override
    public void showRates() {

    }

    @Override
    public void showSort() {

    }

    @Override
    public void showPinned() {

    }

    @Override
    public void showList() {

    }

    public abstract T setPresenter();
}
