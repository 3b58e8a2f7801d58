package privevik.info.ui.widgets.touchhelper;

/**
 * For view holders that restyle themselves while dragged or swiped; onItemClear follows every
 * interaction.
 */
public interface ItemTouchHelperViewHolder {

    /**
     * Вызов когда item отображается для взаимодействия с пользователем.(перемещение или удаление)
     */
    void onItemSelected();

    /**
     * Вызов когда взаимодействие с item закончилось. Вы должны вернуть View элемента к исходному
     * состоянию в этом методе(Отмена {@link #onItemSelected()} изменений).
     */
    void onItemClear();
}
