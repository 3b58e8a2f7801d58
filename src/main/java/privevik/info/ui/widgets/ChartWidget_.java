/*
 * Binds the chart widget's views and collaborators and wires up its period buttons. The
 * constructor registers this instance on its own OnViewChangedNotifier and sets app and presenter.
 * onFinishInflate then inflates widget_chart into this view and fires that notifier, which calls
 * onViewChanged to look up each child view, attach the click handlers and finally call init. The
 * listener has to be registered before inflation, because the notification is sent only once.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;

import privevik.info.R;
import privevik.info.application.RatesApplication_;
import privevik.info.mvp.presenters.ChartPresenter_;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ChartWidget_ extends ChartWidget implements HasViews, OnViewChangedListener {

    /**
     * Makes sure the layout is inflated and the views are bound at most once, however many times
     * onFinishInflate runs.
     */
    private boolean inflated = false;

    private final OnViewChangedNotifier viewChangedNotifier = new OnViewChangedNotifier();

    public ChartWidget_(Context context, AttributeSet attrs) {
        super(context, attrs);
        refreshPeriods();
    }

    /**
     * For instances created in code, which are not finished by layout inflation, so the layout is
     * inflated here by calling onFinishInflate directly.
     */
    public static ChartWidget build(Context context, AttributeSet attrs) {
        ChartWidget_ instance = new ChartWidget_(context, attrs);
        instance.onFinishInflate();
        return instance;
    }

    /**
     * Inflates the layout once and notifies the registered listener that the
     * views are now available.
     */
    @Override
    public void onFinishInflate() {
        if (!inflated) {
            inflated = true;
            inflate(getContext(), R.layout.widget_chart, this);
            viewChangedNotifier.notifyViewChanged(this);
        }
        // The superclass hook runs only after the views are bound and init has run.
        super.onFinishInflate();
    }

    private void refreshPeriods() {
        // Swaps in this instance's notifier so that the static register call attaches this
        // listener to it. The previous notifier is put back afterwards, so later registrations go
        // to it rather than to this widget.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(viewChangedNotifier);
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        app = RatesApplication_.getInstance();
        presenter = ChartPresenter_.getInstance_(getContext());
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Casts to whatever view type the caller expects.
        return (T) findViewById(id);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // A view that is missing from the layout leaves its field null. The click handlers below
        // are attached only to the buttons that were found.
        headerView = hasViews.internalFindViewById(R.id.chartContent);
        progressView = hasViews.internalFindViewById(R.id.progressBar);
        errorText = ((TextView) hasViews.internalFindViewById(R.id.chartErrorMessage));
        chart = ((LineChart) hasViews.internalFindViewById(R.id.chart));
        periodDay = ((RadioButton) hasViews.internalFindViewById(R.id.periodDay));
        periodWeek = ((RadioButton) hasViews.internalFindViewById(R.id.periodWeek));
        periodMonth1 = ((RadioButton) hasViews.internalFindViewById(R.id.periodMonth1));
        periodMonth3 = ((RadioButton) hasViews.internalFindViewById(R.id.periodMonth3));
        periodYear = ((RadioButton) hasViews.internalFindViewById(R.id.periodYear));
        periodAll = ((RadioButton) hasViews.internalFindViewById(R.id.periodAll));
        periodSelector = ((RadioGroup) hasViews.internalFindViewById(R.id.periodSelector));

        if (periodDay != null) {
            // All six period buttons go to the same onPeriodSelected handler, which receives the
            // clicked button as its argument.
            periodDay.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        if (periodWeek != null) {
            periodWeek.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        if (periodMonth1 != null) {
            periodMonth1.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        if (periodMonth3 != null) {
            periodMonth3.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        if (periodYear != null) {
            periodYear.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        if (periodAll != null) {
            periodAll.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    ChartWidget_.this.onPeriodSelected(view);
                }
            });
        }

        // init runs last, so it sees every bound view as well as the app and presenter set in the
        // constructor.
        init();
    }
}
