/*
 * Shows a line chart of price history for one of four sources: a bank or interbank currency rate,
 * a crypto currency, or fuel prices for a state and city. One of the setupChart overloads fixes
 * the chart type and its query keys. Making the widget visible then picks a default period, which
 * goes through onPeriodSelected, loadPeriod and loadChartData. loadChartData works out a date
 * window and bucket interval and asks the ChartPresenter for data. The presenter answers through
 * the IChartView callbacks: showCurrencyChart, showCryptoChart or showFuelChart draw through
 * renderChart and createDataSet, while showError and the progress callbacks drive the status
 * views. The chart type, pinned mode and the one-shot retry flag are shared across these calls.
 */
package privevik.info.ui.widgets;

import android.content.Context;
import android.graphics.DashPathEffect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.ChartHighlighter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import privevik.info.R;
import privevik.info.application.RatesApplication;
import privevik.info.model.base.Bank;
import privevik.info.model.base.BankType;
import privevik.info.model.base.ChartInterval;
import privevik.info.model.base.ChartPeriod;
import privevik.info.model.base.CryptoChartData;
import privevik.info.model.base.CurrencyChartData;
import privevik.info.model.base.FuelChartData;
import privevik.info.model.base.FuelType;
import privevik.info.mvp.contracts.ChartContract;
import privevik.info.mvp.presenters.ChartPresenter;
import privevik.info.utils.RatesUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.App;
import org.androidannotations.annotations.Bean;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EViewGroup;
import org.androidannotations.annotations.ViewById;

@EViewGroup(R.layout.widget_chart)
public class ChartWidget extends LinearLayout implements ChartContract.IChartView {

    /**
     * Values stored in chartType; they choose which presenter query runs, which period buttons
     * exist, and how the Y-axis labels are prefixed.
     */
    public static final int CHART_TYPE_BANK = 0;
    public static final int CHART_TYPE_INTERBANK = 1;
    public static final int CHART_TYPE_CRYPTO = 2;
    public static final int CHART_TYPE_FUEL = 3;

    @App
    RatesApplication app;

    @ViewById
    View headerView;

    @ViewById
    View progressView;

    @ViewById
    TextView errorText;

    @ViewById
    protected RadioButton periodDay;

    @ViewById
    protected RadioButton periodWeek;

    @ViewById
    protected RadioButton periodMonth1;

    @ViewById
    protected RadioButton periodMonth3;

    @ViewById
    protected RadioButton periodYear;

    @ViewById
    protected RadioButton periodAll;

    @ViewById
    protected RadioGroup periodSelector;

    @ViewById
    LineChart chart;

    @Bean
    ChartPresenter presenter;

    private Bank bank;
    private String currencyCode;
    private int stateId;
    private int cityId;
    private FuelType fuelType;
    /**
     * Pinned mode is a compact view. It has no period selector and uses the last-day query.
     * Interbank data is cut to the last 12 points, and points are drawn as circles.
     */
    private boolean pinned = false;

    /**
     * -1 means no setupChart overload has run yet; setVisibility keeps the widget GONE while it
     * stays -1.
     */
    private int chartType = -1;

    /**
     * Counts chart taps so that a delayed highlight-clear task can tell whether a newer tap has
     * come in since it was posted.
     */
    private long tapCount = 0;

    /**
     * Set once the interbank last-day window has been requested for the current period.
     */
    private boolean lastDayRetried = false;

    public ChartWidget(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setupChart(Bank bank, String currencyCode) {
        setupChart(bank, currencyCode, false);
    }

    /**
     * Touches errorText, so it must run after the views are bound by init. The bank is kept
     * because showCurrencyChart and the request keys read it later.
     */
    public void setupChart(Bank bank, String currencyCode, boolean pinned) {
        this.pinned = pinned;
        // Interbank banks get their own type so the retry, trimming and colouring rules can tell
        // them apart from other bank types.
        this.chartType = bank.getType() == BankType.INTER ? CHART_TYPE_INTERBANK : CHART_TYPE_BANK;
        this.bank = bank;
        this.currencyCode = currencyCode;
        refreshPeriods();

        errorText.setTextColor(getResources().getColor(R.color.rate_pinned_main));
    }

    /**
     * Does not touch pinned or bank, so they keep any values set earlier.
     */
    public void setupChart(String currencyCode) {
        this.chartType = CHART_TYPE_CRYPTO;
        this.currencyCode = currencyCode;
        refreshPeriods();
    }

    /**
     * The state id is also used to look up the state name for the analytics label in
     * loadChartData.
     */
    public void setupChart(int stateId, int cityId, FuelType type) {
        this.chartType = CHART_TYPE_FUEL;
        this.stateId = stateId;
        this.cityId = cityId;
        this.fuelType = type;
        refreshPeriods();
    }

    /**
     * Passing -1 for both dates makes dateLimit true, but -1 lies before every computed cutoff. So
     * only the type-based hiding of the day and week buttons takes effect.
     */
    private void refreshPeriods() {
        updatePeriodVisibility(-1, -1);
    }

    /**
     * Only ever sets buttons to GONE and never makes one visible again. Once hidden by one data
     * range, a button stays hidden for later loads.
     */
    private void updatePeriodVisibility(long dateStart, long dateEnd) {
        if (pinned) {
            periodSelector.setVisibility(GONE);
            return;
        }

        if (chartType == CHART_TYPE_BANK || chartType == CHART_TYPE_FUEL) {
            periodDay.setVisibility(GONE);
            periodWeek.setVisibility(GONE);
        }

        // A zero at either end means no known data range, so only the type rule above applies.
        boolean dateLimit = dateStart != 0 && dateEnd != 0;
        if (!dateLimit) {
            return;
        }

        // A button is hidden when the oldest data point (dateStart) is newer than that period's
        // start, so the data can't fill the period. Example: data starting 20 days ago hides the
        // 1-month, 3-month and year buttons but keeps the week button.
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.YEAR, -1);
        if (dateStart > calendar.getTimeInMillis()) {
            periodYear.setVisibility(GONE);
        }

        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -3);
        if (dateStart > calendar.getTimeInMillis()) {
            periodMonth3.setVisibility(GONE);
        }

        calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, -1);
        if (dateStart > calendar.getTimeInMillis()) {
            periodMonth1.setVisibility(GONE);
        }

        calendar = Calendar.getInstance();
        calendar.add(Calendar.WEEK_OF_YEAR, -1);
        if (dateStart > calendar.getTimeInMillis()) {
            periodWeek.setVisibility(GONE);
        }
    }

    /**
     * Runs after view binding. Hiding here cannot reach the child views yet, because chartType is
     * still -1 and setVisibility returns early.
     */
    @AfterViews
    protected void init() {
        presenter.connectView(this);
        setVisibility(GONE);
    }

    /**
     * Showing the widget also starts a data load through selectDefaultPeriod. Hiding resets the
     * chart, and the selector when not pinned, to INVISIBLE so the next load can fade them in.
     */
    @Override
    public void setVisibility(int visibility) {
        // A pinned chart stays hidden while offline instead of showing the no-connection message.
        if (chartType == -1 || (pinned && !isNetworkAvailable())) {
            super.setVisibility(GONE);
            return;
        }

        super.setVisibility(visibility);
        if (visibility == VISIBLE) {
            selectDefaultPeriod();
        } else if (visibility == GONE) {
            chart.setVisibility(INVISIBLE);
            if (!pinned) {
                periodSelector.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Bank and fuel charts hide the day and week buttons, so they start at one month.
     * RadioGroup.check only marks the button, so the handler is called directly to load.
     */
    private void selectDefaultPeriod() {
        if (chartType == CHART_TYPE_BANK || chartType == CHART_TYPE_FUEL) {
            periodSelector.check(R.id.periodMonth1);
            onPeriodSelected(periodMonth1);
        } else {
            periodSelector.check(R.id.periodDay);
            onPeriodSelected(periodDay);
        }
    }

    /**
     * Bound to all six period buttons. It fades the chart out and maps the button id to a
     * ChartPeriod; any id not listed falls through to DAY.
     */
    @Click ({R.id.periodDay, R.id.periodWeek, R.id.periodMonth1, R.id.periodMonth3, R.id.periodYear, R.id.periodAll})
    protected void onPeriodSelected(View periodButton) {
        // Returns early when the button's view-selected state is set. This is separate from the
        // radio checked state that check() sets.
        if (periodButton.isSelected()) {
            return;
        }

        RatesUtils.smoothHideView(chart, INVISIBLE);

        switch (periodButton.getId()) {
            case R.id.periodAll:
                loadPeriod(ChartPeriod.ALL_TIME);
                break;
            case R.id.periodWeek:
                loadPeriod(ChartPeriod.WEEK);
                break;
            case R.id.periodMonth1:
                loadPeriod(ChartPeriod.MONTH_1);
                break;
            case R.id.periodMonth3:
                loadPeriod(ChartPeriod.MONTH_3);
                break;
            case R.id.periodYear:
                loadPeriod(ChartPeriod.YEAR);
                break;
            case R.id.periodDay:
            default:
                loadPeriod(ChartPeriod.DAY);
                break;
        }
    }

    /**
     * Clears the retry flag so each user-picked period allows one interbank last-day retry. Both
     * date arguments are 0, so the window is computed from now.
     */
    private void loadPeriod(ChartPeriod period) {
        lastDayRetried = false;
        loadChartData(period, 0, 0);
    }

    /**
     * Builds the [dateFrom, dateTo] window by stepping a Calendar back from the end instant by the
     * period length. It then picks a bucket interval, checks the network, logs analytics and
     * starts the matching presenter query. The result comes back later through a show*Chart
     * callback or showError.
     */
    private void loadChartData(ChartPeriod period, long dateStart, long dateEnd) {
        Calendar cal = Calendar.getInstance();
        // With no explicit end, the end is now truncated to whole seconds. Every case except
        // crypto DAY also rounds it up to the next midnight, so the window covers all of today.
        // Example: at 14:30 on day D the end is D+1 00:00, and a DAY window starts at D 00:00.
        if (dateEnd == 0) {
            cal.set(Calendar.MILLISECOND, 0);
            // Crypto DAY keeps the current time, giving a rolling 24-hour window instead of a
            // calendar day.
            if (chartType != CHART_TYPE_CRYPTO || period != ChartPeriod.DAY) {
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.HOUR_OF_DAY, 0);
                cal.add(Calendar.DAY_OF_YEAR, 1);
            }
        } else {
            cal.setTimeInMillis(dateEnd);
        }
        Date dateTo = cal.getTime();

        // Default interval for the switch. ALL_TIME only sets an interval and leaves the start
        // equal to dateTo, since its bounds are sent empty anyway.
        ChartInterval interval = ChartInterval.WEEK;
        switch (period) {
            case WEEK:
                cal.add(Calendar.DAY_OF_YEAR, -7);
                interval = ChartInterval.HOUR;
                break;
            case MONTH_1:
                cal.add(Calendar.MONTH, -1);
                interval = ChartInterval.DAY;
                break;
            case MONTH_3:
                cal.add(Calendar.MONTH, -3);
                interval = ChartInterval.DAY;
                break;
            case YEAR:
                cal.add(Calendar.YEAR, -1);
                interval = ChartInterval.WEEK;
                break;
            case ALL_TIME:
                interval = ChartInterval.MONTH_1;
                break;
            case DAY:
                if (chartType == CHART_TYPE_CRYPTO) {
                    cal.add(Calendar.HOUR, -24);
                } else {
                    cal.add(Calendar.DAY_OF_YEAR, -1);
                }
                interval = ChartInterval.MINUTE_5;
                break;
        }

        // An explicit start replaces the period-based start, and the interval is recomputed from
        // the span.
        if (dateStart != 0) {
            cal.setTimeInMillis(dateStart);
            // Span in minutes divided by 30, so about 30 points fit the window. Example: a one-day
            // span of 86,400,000 ms gives 86,400,000 / 30 / 60000 = 48, which falls in the <= 60
            // band and gives HOUR. The later bands are 1440, 10080, 43200, 86400 and 259200
            // minutes, which are 1, 7, 30, 60 and 180 days.
            long interv = (dateEnd - dateStart) / 30 / 60000;
            if (interv <= 1) {
                interval = ChartInterval.MINUTE_1;
            } else if (interv <= 2) {
                interval = ChartInterval.MINUTE_2;
            } else if (interv <= 5) {
                interval = ChartInterval.MINUTE_5;
            } else if (interv <= 15) {
                interval = ChartInterval.MINUTE_15;
            } else if (interv <= 60) {
                interval = ChartInterval.HOUR;
            } else if (interv <= 1440) {
                interval = ChartInterval.DAY;
            } else if (interv <= 10080) {
                interval = ChartInterval.WEEK;
            } else if (interv <= 43200) {
                interval = ChartInterval.MONTH_1;
            } else if (interv <= 86400) {
                interval = ChartInterval.MONTH_2;
            } else if (interv <= 259200) {
                interval = ChartInterval.MONTH_6;
            } else {
                interval = ChartInterval.YEAR;
            }
        }

        Date dateFrom = cal.getTime();
        // Bounds are sent as epoch-millisecond strings. ALL_TIME sends empty strings so the query
        // is not limited by date.
        String dateStartStr = period == ChartPeriod.ALL_TIME ? "" : String.valueOf(dateFrom.getTime());
        String dateEndStr = period == ChartPeriod.ALL_TIME ? "" : String.valueOf(dateTo.getTime());

        // With no network, the error text is shown at once and no request starts.
        if (!isNetworkAvailable()) {
            showErrorMessage(R.string.message_no_internet_connection);
        } else if (chartType == CHART_TYPE_BANK || chartType == CHART_TYPE_INTERBANK) {
            // Pinned bank charts ignore the computed window and interval, use the last-day query,
            // and log no analytics.
            if (pinned) {
                presenter.getCurrenciesLastDayChartData(currencyCode, bank.getId());
            } else {
                app.sendAnalyticsCustomInfo(getContext().getString(R.string.firebase_chart_name), getContext().getString(R.string.firebase_chart_value, currencyCode.concat("@").concat(String.valueOf(bank.getId())), RatesUtils.getDate(dateFrom.getTime(), "dd.MM.yy"), RatesUtils.getDate(dateTo.getTime(), "dd.MM.yy"), interval.getValue()));
                presenter.getCurrenciesChartData(currencyCode, bank.getId(), dateStartStr, dateEndStr, interval.getValue());
            }
        } else if (chartType == CHART_TYPE_CRYPTO) {
            app.sendAnalyticsCustomInfo(getContext().getString(R.string.firebase_chart_name), getContext().getString(R.string.firebase_chart_value, currencyCode, RatesUtils.getDate(dateFrom.getTime(), "dd.MM.yy"), RatesUtils.getDate(dateTo.getTime(), "dd.MM.yy"), interval.getValue()));
            presenter.getCryptoChartData(currencyCode, dateStartStr, dateEndStr, interval.getValue());
        } else if (chartType == CHART_TYPE_FUEL) {
            app.sendAnalyticsCustomInfo(getContext().getString(R.string.firebase_chart_name), getContext().getString(R.string.firebase_chart_value, fuelType.getValue().concat("@").concat(app.getStateById(stateId).getName()), RatesUtils.getDate(dateFrom.getTime(), "dd.MM.yy"), RatesUtils.getDate(dateTo.getTime(), "dd.MM.yy"), interval.getValue()));
            presenter.getFuelChartData(stateId, cityId, fuelType, dateStartStr, dateEndStr, interval.getValue());
        } else {
            showDefaultError();
        }
    }

    /**
     * Needs bank to be set, since the bank type picks both the retry and the line layout. Fewer
     * than two nodes cannot form a line.
     */
    @Override
    public void showCurrencyChart(CurrencyChartData data) {
        if (data.getNodes() == null || data.getNodes().size() <= 1) {
            // An interbank chart that is not pinned retries once over the day ending at the newest
            // data time the server reported. getDateMax is in seconds, hence the × 1000. The retry
            // calls loadChartData directly, so the flag stays true and a second empty reply shows
            // the error.
            if (bank.getType() == BankType.INTER && !pinned && !lastDayRetried && (data.getNodes() == null || data.getNodes().size() <= 1)) {
                lastDayRetried = true;
                loadChartData(ChartPeriod.DAY, 0, data.getDateMax() * 1000L);
            } else {
                showDefaultError();
            }
            return;
        }

        progressView.setVisibility(GONE);
        // Server dates are in seconds and are scaled to milliseconds, so updatePeriodVisibility
        // can compare them with Calendar times.
        updatePeriodVisibility(data.getDateMin() * 1000L, data.getDateMax() * 1000L);

        // The NATIONAL type gets one price line; INTER, BLACK and COMMERCIAL get ask and bid
        // lines. Any other type draws nothing.
        switch (bank.getType()) {
            case INTER:
                drawDualLineChart(chart, data);
                break;
            case BLACK:
                drawDualLineChart(chart, data);
                break;
            case NATIONAL:
                drawSingleLineChart(chart, data);
                break;
            case COMMERCIAL:
                drawDualLineChart(chart, data);
                break;
        }
    }

    /**
     * Crypto and fuel have no retry. Fewer than two nodes goes straight to the error text,
     * otherwise one price line is drawn.
     */
    @Override
    public void showCryptoChart(CryptoChartData data) {
        if (data.getNodes() == null || data.getNodes().size() <= 1) {
            showDefaultError();
            return;
        }

        progressView.setVisibility(GONE);
        updatePeriodVisibility(data.getDateMin() * 1000L, data.getDateMax() * 1000L);
        drawSingleLineChart(chart, data);
    }

    @Override
    public void showFuelChart(FuelChartData data) {
        if (data.getNodes() == null || data.getNodes().size() <= 1) {
            showDefaultError();
            return;
        }

        progressView.setVisibility(GONE);
        updatePeriodVisibility(data.getDateMin() * 1000L, data.getDateMax() * 1000L);
        drawSingleLineChart(chart, data);
    }

    private void showDefaultError() {
        showErrorMessage(R.string.chart_data_load_error);
    }

    /**
     * Replaces the progress view with the message. Tapping the message reloads the default period,
     * which works as a retry for both load and network errors.
     */
    private void showErrorMessage(@StringRes int error) {
        progressView.setVisibility(View.GONE);
        errorText.setText(getResources().getString(error));
        errorText.setVisibility(View.VISIBLE);
        errorText.setOnClickListener((view) -> selectDefaultPeriod());
    }

    private void drawSingleLineChart(LineChart chart, Object data) {
        renderChart(chart, data, true);
    }

    private void drawDualLineChart(LineChart chart, Object data) {
        renderChart(chart, data, false);
    }

    /**
     * Unpacks nodes and interval from any of the three data types and builds one or two data sets.
     * It then styles the axes for pinned or normal mode, attaches the marker and tap handling, and
     * fades the chart in.
     */
    private void renderChart(LineChart chart, Object data, boolean single) {
        chart.clear();

        List<List<Double>> nodes;
        ChartInterval interval;
        if (data instanceof CurrencyChartData) {
            CurrencyChartData currencyChartData = (CurrencyChartData) data;
            nodes = currencyChartData.getNodes();
            interval = currencyChartData.getChartInterval();
        } else if (data instanceof CryptoChartData) {
            CryptoChartData cryptoChartData = (CryptoChartData) data;
            nodes = cryptoChartData.getNodes();
            interval = cryptoChartData.getChartInterval();
        }
        else if (data instanceof FuelChartData) {
            FuelChartData fuelChartData = (FuelChartData) data;
            nodes = fuelChartData.getNodes();
            interval = fuelChartData.getInterval();
        }
        else {
            showDefaultError();
            return;
        }

        ArrayList<Entry> priceValuesAsk = new ArrayList<>();
        ArrayList<Entry> priceValuesBid = new ArrayList<>();
        ArrayList<Long> timeStamps = new ArrayList<>();

        // subList().clear() removes the older nodes from the list the data object holds. Example:
        // 20 nodes lose indices 0–7, and the last 12 remain for both the chart and the marker.
        if (pinned && chartType == CHART_TYPE_INTERBANK && nodes.size() > 12) {
            nodes.subList(0, nodes.size() - 12).clear();
        }

        // Each node holds the ask or price first and a seconds timestamp last. Only a
        // three-element node has a bid at index 1.
        for (List<Double> node : nodes) {
            priceValuesAsk.add(new Entry(timeStamps.size(), node.get(0).floatValue()));
            if (node.size() == 3) {
                priceValuesBid.add(new Entry(timeStamps.size(), node.get(1).floatValue()));
            }
            // The X value of each entry is its index, not its time, so points are evenly spaced.
            // timeStamps maps an index back to its time in milliseconds for labels, colouring and
            // the marker.
            timeStamps.add(1000 * node.get(node.size() - 1).longValue());
        }

        ArrayList<ILineDataSet> dataSets = new ArrayList<ILineDataSet>();
        // Type 2 labels the single price line and types 0 and 1 label ask and bid. Per-point
        // "today" colouring is turned on only for pinned interbank charts.
        dataSets.add(createDataSet(priceValuesAsk, single ? 2 : 0, pinned && chartType == CHART_TYPE_INTERBANK, timeStamps));
        if (!single) {
            dataSets.add(createDataSet(priceValuesBid, 1, pinned && chartType == CHART_TYPE_INTERBANK, timeStamps));
        }

        LineData lineData = new LineData(dataSets);

        chart.setData(lineData);

        chart.setDescription(null);
        // Viewport offsets are pixel values, so they are read with the density scaling. A
        // non-pinned chart keeps only the bottom offset for the X labels.
        chart.setViewPortOffsets(
                pinned ? readDimenValue(R.dimen.chart_view_port_offset_left, true) : 0,
                pinned ? readDimenValue(R.dimen.chart_view_port_offset_top, true) : 0,
                0,
                readDimenValue(R.dimen.chart_view_port_offset_bottom, true));

        // X values are indices, so the formatter looks the time up in timeStamps and returns an
        // empty label for any value outside the list.
        chart.getXAxis().setValueFormatter((value, axis) -> value < timeStamps.size() && value >= 0 ? formatIntervalDate(interval, timeStamps.get((int) value)) : "");
        chart.getXAxis().setDrawGridLines(false);
        chart.getXAxis().setDrawAxisLine(false);
        chart.getXAxis().setAxisLineColor(getResources().getColor(R.color.chart_rates_axis_y_line_color_pinned));
        chart.getXAxis().setAxisLineWidth(getDimenValue(R.dimen.chart_rate_y_grid_width));
        chart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        chart.getXAxis().setTextColor(getResources().getColor(pinned ? R.color.chart_rates_axis_y_text_color_pinned : R.color.chart_rates_axis_y_text_color));
        chart.getXAxis().setTextSize(getDimenValue(R.dimen.chart_rate_y_text_size));
        chart.getXAxis().setGranularity(1f);
        chart.getXAxis().setCenterAxisLabels(false);
        // Pinned mode pads the axis by half a slot on each side so the end circles are not
        // clipped. Otherwise the axis runs from the first to the last index.
        chart.getXAxis().setAxisMinimum(pinned ? -0.5f : 0);
        chart.getXAxis().setAxisMaximum(pinned ? timeStamps.size() - 0.5f : timeStamps.size() - 1);

        chart.getAxisRight().setEnabled(false);

        chart.getAxisLeft().setDrawGridLines(true);
        if (!pinned) {
            chart.getAxisLeft().setGridDashedLine(new DashPathEffect(new float[]{
                    getDimenValue(R.dimen.chart_rate_y_grid_dash_line),
                    getDimenValue(R.dimen.chart_rate_y_grid_dash_space)
            }, 0));
        }
        chart.getAxisLeft().setDrawAxisLine(false);
        chart.getAxisLeft().setYOffset(pinned ? 0 : getDimenValue(R.dimen.chart_rate_axis_y_text_offset));
        chart.getAxisLeft().setPosition(pinned ? YAxis.YAxisLabelPosition.OUTSIDE_CHART : YAxis.YAxisLabelPosition.INSIDE_CHART);
        chart.getAxisLeft().setGridLineWidth(getDimenValue(pinned ? R.dimen.chart_rate_y_grid_width_pinned : R.dimen.chart_rate_y_grid_width));
        chart.getAxisLeft().setGridColor(getResources().getColor(pinned ? R.color.chart_rates_axis_y_line_color_pinned : R.color.chart_rates_axis_y_line_color));
        chart.getAxisLeft().setTextColor(getResources().getColor(pinned ? R.color.chart_rates_axis_y_text_color_pinned : R.color.chart_rates_axis_y_text_color));
        chart.getAxisLeft().setTextSize(getDimenValue(R.dimen.chart_rate_y_text_size));
        // Y labels are shortened numbers with a currency prefix chosen by chart type.
        chart.getAxisLeft().setValueFormatter((value, axis) -> formatCurrencyPrefix(RatesUtils.formatValueToShort(value)));

        chart.getLegend().setEnabled(false);

        chart.setDragEnabled(true);
        chart.setHighlightPerDragEnabled(true);
        chart.setScaleEnabled(false);
        chart.setPinchZoom(false);
        chart.setTouchEnabled(true);

        // The marker gets the same nodes, timestamps and interval as the data sets, so a
        // highlighted index matches its node.
        ChartHint marker = new ChartHint(getContext(), single ? R.layout.layout_chart_hint_single : R.layout.layout_chart_hint, nodes, timeStamps, single, interval, chartType);
        marker.setChartView(chart);
        chart.setMarker(marker);
        // Clears the highlight 2.5 s after the last tap
        chart.setOnClickListener((view) -> {
            // Each tap captures its own count. Only the task from the latest tap still sees a
            // matching tapCount after the delay, so repeated taps push the clearing back.
            long tap = ++tapCount;
            chart.postDelayed(() -> {
                if (tap == tapCount) {
                    chart.highlightValue(null);
                }
            }, 2500);
        });
        chart.setHighlighter(new ChartHighlighter<>(chart));

        chart.invalidate();
        RatesUtils.smoothShowView(chart);
        if (!pinned) {
            RatesUtils.smoothShowView(periodSelector);
        }
        // Posted so the width reset runs after the current layout pass.
        chart.post(() -> {
            ViewGroup.LayoutParams params = chart.getLayoutParams();
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            chart.setLayoutParams(params);
        });
    }

    /**
     * type selects the label and colours: 0 is ask, 1 is bid and 2 is the single price line. Any
     * type other than 0 takes the bid colours and the main fill. When colorized is set, timeStamps
     * must have an entry for every entry's X index.
     */
    private LineDataSet createDataSet(ArrayList<Entry> values, int type, boolean colorized, ArrayList<Long> timeStamps) {
        LineDataSet lineDataSet = new LineDataSet(values, type == 2 ? getResources().getString(R.string.crypto_header_currency_price) : type == 0 ? getResources().getString(R.string.currency_header_value_ask) : type == 1 ? getResources().getString(R.string.currency_header_value_bid) : "");
        lineDataSet.setDrawValues(false);
        lineDataSet.setLineWidth(getDimenValue(R.dimen.chart_rate_line_width));
        // Circles only show in pinned mode, with a radius 1.5 times the line width.
        lineDataSet.setDrawCircles(pinned);
        lineDataSet.setCircleRadius(getDimenValue(R.dimen.chart_rate_line_width) * 1.5f);
        lineDataSet.setDrawCircleHole(false);
        // The fill under the line is drawn only for non-pinned charts on API levels above 18.
        lineDataSet.setDrawFilled(!pinned && Build.VERSION.SDK_INT > 18);

        // Colourised sets keep one line colour and one circle colour per entry. Points from today
        // get the bright colour and older ones the "old" colour.
        if (type == 0) {
            if (colorized && timeStamps != null && !timeStamps.isEmpty()) {
                ArrayList<Integer> lineColors = new ArrayList<Integer>();
                ArrayList<Integer> circleColors = new ArrayList<Integer>();
                boolean isFirst = true;
                for (Entry value : values) {
                    circleColors.add(getResources().getColor(RatesUtils.isToday(timeStamps.get((int) value.getX()))
                            ? R.color.chart_rates_ask_line_pinned
                            : R.color.chart_rates_ask_line_pinned_old));

                    if (RatesUtils.isToday(timeStamps.get((int) value.getX()))) {
                        // At the first point from today, the colour kept for the point before it
                        // is swapped for the blank colour, so the segment joining the older points
                        // to today's stands out. Example: [old, old, today, today] gives line
                        // colours [old, blank, today, today]. If the first entry is already from
                        // today, nothing is swapped.
                        if (isFirst && !lineColors.isEmpty()) {
                            lineColors.set(lineColors.size() - 1, getResources().getColor(R.color.chart_rates_blank_line));
                        }
                        lineColors.add(getResources().getColor(R.color.chart_rates_ask_line_pinned));
                        isFirst = false;
                    } else {
                        lineColors.add(getResources().getColor(R.color.chart_rates_ask_line_pinned_old));
                    }
                }
                lineDataSet.setColors(lineColors);
                lineDataSet.setCircleColors(circleColors);
            } else {
                lineDataSet.setColor(getResources().getColor(pinned ? R.color.chart_rates_ask_line_pinned : R.color.chart_rates_ask_line));
                lineDataSet.setCircleColor(getResources().getColor(pinned ? R.color.chart_rates_ask_line_pinned : R.color.chart_rates_ask_line));
                lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.chart_fill_secondary));
            }
        } else {
            // Same per-point colouring as the ask branch, using the bid colours.
            if (colorized && timeStamps != null && !timeStamps.isEmpty()) {
                ArrayList<Integer> lineColors = new ArrayList<Integer>();
                ArrayList<Integer> circleColors = new ArrayList<Integer>();
                boolean isFirst = true;
                for (Entry value : values) {
                    circleColors.add(getResources().getColor(RatesUtils.isToday(timeStamps.get((int) value.getX()))
                            ? R.color.chart_rates_bid_line_pinned
                            : R.color.chart_rates_bid_line_pinned_old));

                    if (RatesUtils.isToday(timeStamps.get((int) value.getX()))) {
                        if (isFirst && !lineColors.isEmpty()) {
                            lineColors.set(lineColors.size() - 1, getResources().getColor(R.color.chart_rates_blank_line));
                        }
                        lineColors.add(getResources().getColor(R.color.chart_rates_bid_line_pinned));
                        isFirst = false;
                    } else {
                        lineColors.add(getResources().getColor(R.color.chart_rates_bid_line_pinned_old));
                    }
                }
                lineDataSet.setColors(lineColors);
                lineDataSet.setCircleColors(circleColors);
            } else {
                lineDataSet.setColor(getResources().getColor(pinned ? R.color.chart_rates_bid_line_pinned : R.color.chart_rates_bid_line));
                lineDataSet.setCircleColor(getResources().getColor(pinned ? R.color.chart_rates_bid_line_pinned : R.color.chart_rates_bid_line));
                lineDataSet.setFillDrawable(getResources().getDrawable(R.drawable.chart_fill_main));
            }
        }

        // Only the vertical cursor line is drawn when a point is highlighted.
        lineDataSet.setDrawHighlightIndicators(false);
        lineDataSet.setDrawVerticalHighlightIndicator(true);
        lineDataSet.setHighLightColor(getResources().getColor(pinned ? R.color.chart_cursor_color_pinned : R.color.chart_cursor_color));
        lineDataSet.setHighlightLineWidth(getDimenValue(R.dimen.chart_cursor_width));

        return lineDataSet;
    }

    /**
     * Returns the raw float from the resource with no density scaling. It is used for line widths,
     * text sizes and dash lengths passed to the chart.
     */
    private float getDimenValue(int dimenId) {
        return readDimenValue(dimenId, false);
    }

    /**
     * Reads the resource as a plain float value, resolving references. With isPixels, the value is
     * multiplied by the display density to turn a dp figure into pixels.
     */
    private float readDimenValue(int dimenId, boolean isPixels) {
        TypedValue typedValue = new TypedValue();
        getResources().getValue(dimenId, typedValue, true);
        float dimen = typedValue.getFloat();
        return isPixels ? typedValue.getFloat() * getResources().getDisplayMetrics().density : dimen;
    }

    /**
     * Minute-level intervals, and NULL, show only the time. HOUR shows date and time. DAY and
     * every coarser interval show only the date.
     */
    private String formatIntervalDate(ChartInterval interval, Long timeStamp) {
        switch (interval) {
            case NULL:
            case MINUTE_1:
            case MINUTE_2:
            case MINUTE_5:
            case MINUTE_15:
                return RatesUtils.getDate(timeStamp, "HH:mm");
            case HOUR:
                return RatesUtils.getDate(timeStamp, "dd.MM.yy HH:mm");
            case DAY:
            default:
                return RatesUtils.getDate(timeStamp, "dd.MM.yy");
        }
    }

    /**
     * Bank and interbank values get the local currency prefix and crypto gets the USD prefix. Fuel
     * values are returned without a prefix.
     */
    private String formatCurrencyPrefix(String value) {
        switch (chartType) {
            case CHART_TYPE_INTERBANK:
            case CHART_TYPE_BANK:
                return getResources().getString(R.string.prefix_currency_local, value);
            case CHART_TYPE_CRYPTO:
                return getResources().getString(R.string.prefix_currency_usd, value);
        }
        return value;
    }

    /**
     * True only when there is an active network and it reports being connected; no active network
     * counts as offline.
     */
    protected boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnected();
    }

    /**
     * The presenter's message is not shown; every presenter error shows the generic load error,
     * which also offers the tap-to-retry.
     */
    @Override
    public void showError(String message) {
        showDefaultError();
    }

    /**
     * Hides the chart and any earlier error while loading. The selector is touched only when not
     * pinned, because pinned mode has already set it GONE.
     */
    @Override
    public void showProgressDialog() {
        progressView.setVisibility(View.VISIBLE);
        errorText.setVisibility(View.GONE);
        chart.setVisibility(INVISIBLE);
        if (!pinned) {
            periodSelector.setVisibility(INVISIBLE);
        }
    }

    @Override
    public void hideProgressDialog() {
        progressView.setVisibility(View.GONE);
    }


}
