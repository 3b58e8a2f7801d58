package privevik.info.ui.base;

/**
 * Rates fragment base whose display steps all do nothing unless a subclass overrides them.
 */
public abstract class FragmentBaseRatesDecorator extends BaseRatesFragment {

    @Override
    public void setupLists() {
        //Do nothing
    }

    @Override
    public void showRates() {
        //Do nothing
    }

    @Override
    public void showSort() {
        //Do nothing
    }

    @Override
    public void showPinned() {
        //Do nothing
    }

    @Override
    public void showList() {
        //Do nothing
    }
}
