/*
 * A list fragment for choosing a state or a city, with a search field that filters the list by
 * name and scrolls to the current selection. setupViews picks states or cities from the argument
 * flags and goes back when the chosen list is empty. onSearchTextChanged refilters on every edit.
 * A tapped item's id is sent back to the target fragment through onActivityResult under
 * SELECTED_LOCATION_ID.
 */
package privevik.info.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import privevik.info.R;
import privevik.info.adapter.LocationSelectAdapter;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.City;
import privevik.info.model.base.State;
import privevik.info.ui.base.BaseFragment;
import privevik.info.ui.base.BaseFragmentActivity;
import privevik.info.utils.ListUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.androidannotations.annotations.AfterTextChange;
import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EFragment;
import org.androidannotations.annotations.FragmentArg;
import org.androidannotations.annotations.InstanceState;
import org.androidannotations.annotations.ViewById;

@EFragment(R.layout.fragment_location_select)
public class FragmentLocationSelect
        extends BaseFragment
{

    /**
     * Extra key under which the chosen id is placed in the result intent delivered to the target
     * fragment.
     */
    public static final String SELECTED_LOCATION_ID = "selected_location_id";

    @App
    RatesApplication application;

    @ViewById
    ImageView btnMenu;

    @ViewById
    ImageView btnBack;

    @ViewById
    TextView title;

    @ViewById
    ImageView btnCommand;

    @ViewById
    EditText searchField;

    @ViewById
    View btnSearchClear;

    @ViewById
    RecyclerView list;

    @Bean
    LocationSelectAdapter adapter;

    /**
     * These values come from the fragment arguments and are kept across recreation as instance
     * state; the defaults apply when an argument is not passed.
     */
    @FragmentArg
    @InstanceState
    int selectedLocationId;

    @FragmentArg
    @InstanceState
    boolean showCities = false;

    @FragmentArg
    @InstanceState
    boolean includeAny = true;

    @FragmentArg
    @InstanceState
    boolean showStates = false;

    @AfterViews
    void setupViews() {
        btnMenu.setVisibility(View.GONE);
        btnCommand.setVisibility(View.GONE);

        btnBack.setVisibility(View.VISIBLE);
        btnBack.setOnClickListener(view -> sendToActivityAction(BaseFragmentActivity::onBackPressed));

        // The chosen title string is uppercased before HTML parsing, so any markup in the format
        // string is uppercased too, which does not stop tags from being parsed.
        title.setText(Html.fromHtml(getString(R.string.tool_bar_title,
                getString(showStates ? R.string.location_select_title_state : R.string.location_select_title_city)).toUpperCase()));

        // States take priority when both flags are set. An empty source list, or neither flag set,
        // sends the user straight back. The adapter is still attached below after that.
        if (showStates && !settingsManager.getFuelStates().isEmpty()) {
            filterStates();
        } else if(showCities && !settingsManager.getCities().isEmpty()) {
            filterCities();
        } else {
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }

        list.setAdapter(adapter);
        adapter.setItemClickListener( id -> onItemSelected(id));
    }

    private void filterStates() {
        String text = searchField.getText().toString().toLowerCase();

        List<State> states = ListUtils.filter(settingsManager.getFuelStates(),
                (state -> text.isEmpty() || state.getName().toLowerCase().contains(text)));

        adapter.setItems(states, selectedLocationId);

        // Scrolling happens only with empty search text, using the index in the full state list,
        // which then equals the adapter index. Scrolling two rows before the match keeps context
        // above it: index 5 scrolls to 3, while indexes 0 to 2 give 2 or less and leave the list
        // where it is.
        if (text.isEmpty() && list != null) {
            for (int i = 0; i < settingsManager.getFuelStates().size(); i++) {
                if (settingsManager.getFuelStates().get(i).getId() == selectedLocationId) {
                    int newPosition = i - 2;
                    if (newPosition > 0) {
                        list.scrollToPosition(newPosition);
                    }
                    break;
                }
            }
        }
    }

    private void filterCities() {
        String text = searchField.getText().toString().toLowerCase();

        // Cities matching the search text
        final List<City> cities = new ArrayList<>(text.isEmpty() ? settingsManager.getCities() :
                ListUtils.filter(settingsManager.getCities(),
                        (city) -> city.getName().toLowerCase().contains(text)));

        // Sort
        Collections.sort(cities, ((lhs, rhs) ->
                lhs.getName().trim().toLowerCase().compareTo(rhs.getName().trim().toLowerCase())));

        // The Any entry, with id -1, is prepended only with empty search text, a non-empty list
        // whose first city is not already -1, and includeAny set.
        if (text.isEmpty() && !cities.isEmpty() && cities.get(0).getId() != -1 && includeAny) {
            cities.add(0, new City(-1, getString(R.string.location_any)));
        }

        adapter.setItems(cities, selectedLocationId);

        // The search index includes the Any entry when it is present. getId() is compared with
        // equals, so the int selection is boxed and matched by value.
        if (selectedLocationId != -1 || text.isEmpty()) {
            if (list != null) {
                for (int i = 0; i < cities.size(); i++) {
                    if (cities.get(i).getId().equals(selectedLocationId)) {
                        int newPosition = i - 2;
                        if (newPosition > 0) {
                            list.scrollToPosition(newPosition);
                        }
                        break;
                    }
                }
            }
        }
    }

    private void onItemSelected(Integer id) {
        sendToActivityAction(mainActivity -> {
            InputMethodManager im = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(searchField.getWindowToken(), 0);
            }
            list.requestFocus();
        });

        // Without a target fragment the keyboard is still hidden, but no result is delivered and
        // the screen stays open.
        if (getTargetFragment() != null) {
            Intent intent = new Intent();
            intent.putExtra(SELECTED_LOCATION_ID, id);
            getTargetFragment().onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            sendToActivityAction(BaseFragmentActivity::onBackPressed);
        }
    }

    @AfterTextChange(R.id.search)
    void onSearchTextChanged() {
        // INVISIBLE keeps the clear button's space in the layout, so the search field does not
        // shift as text appears.
        if (!searchField.getText().toString().isEmpty()) {
            btnSearchClear.setVisibility(View.VISIBLE);
        } else {
            btnSearchClear.setVisibility(View.INVISIBLE);
        }

        // Cities are checked first here, whereas setupViews checks states first.
        if (showCities) {
            filterCities();
        } else if (showStates) {
            filterStates();
        }
    }

    @Click(R.id.btnSearchClear)
    void onClearSearchClick(View view) {
        sendToActivityAction(mainActivity -> {
            searchField.setText("");

            // The keyboard is hidden using the clear button's own window token, and focus then
            // moves to the list.
            InputMethodManager im = (InputMethodManager)mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (im != null) {
                im.hideSoftInputFromWindow(view.getWindowToken(), 0);
            }
            list.requestFocus();
        });
    }
}
