package privevik.info.ui.widgets.touchhelper;

/**
 * Receives drag moves as adapter positions of the dragged row and the row it passed over.
 */
public interface ItemTouchHelperAdapter {

    /**
     * Вызов когда элемент перемещен  исходя из {@code fromPosition} до {@code toPosition}.
     */
    boolean onItemMove(int fromPosition, int toPosition);
}
