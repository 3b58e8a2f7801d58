/*
 * Shows the rates of one bank, one row per currency, with the row layout chosen by the bank's
 * type. getRateViewHolder inflates a bid-only layout with NationalRateViewHolder for national
 * banks, and otherwise a bid-and-ask layout with BankRateViewHolder. onBindViewHolder fills the
 * parts both holders share, then the bid or bid-and-ask fields by holder type. Items, their order
 * and ad rows come from BaseRatesAdapter through setItems, and ad holders go to its loadAd.
 */
package privevik.info.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import privevik.info.R;
import privevik.info.model.base.Bank;
import privevik.info.model.base.BankType;
import privevik.info.model.base.CurrencyRate;
import privevik.info.ui.widgets.AdViewHolder;
import privevik.info.ui.widgets.ChartWidget;
import privevik.info.utils.RatesUtils;

import java.util.List;

public class CurrencyRateBankAdapter extends BaseRatesAdapter<CurrencyRate>{

    /**
     * Bank whose rates are listed; its type selects layout and holder, and every row's chart is
     * set up with it.
     */
    private Bank bank;

    /**
     * position and reverse pass unchanged to BaseRatesAdapter.setItems together with the rates.
     */
    public CurrencyRateBankAdapter(List<CurrencyRate> currencyRates, Bank bank, int position, boolean reverse) {
        super.setItems(currencyRates, position, reverse);
        this.bank = bank;
    }

    @Override
    public RecyclerView.ViewHolder getRateViewHolder(ViewGroup parent) {
        // National banks use a layout without ask columns; the same type test below must agree,
        // since each holder looks up the view ids of its own layout.
        View v = View.inflate(parent.getContext(), bank.getType() == BankType.NATIONAL ? R.layout.list_item_currency_bank_national_rate : R.layout.list_item_currency_bank_rate, null);
        // The view is inflated without a parent, so it gets explicit params here to fill the
        // list's width and wrap its height.
        v.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
        return bank.getType() == BankType.NATIONAL ? new NationalRateViewHolder(v) : new BankRateViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Shared fields for both row kinds; the cast below works for both because
        // BankRateViewHolder extends NationalRateViewHolder.
        if (holder instanceof BankRateViewHolder || holder instanceof NationalRateViewHolder){
            NationalRateViewHolder rateHolder = (NationalRateViewHolder)holder;
            CurrencyRate currencyRate = items.get(position);
            Picasso.with(rateHolder.logo.getContext()).load("https://images.exchange-feed.example" + currencyRate.getCurrency().getImg()).into(rateHolder.logo);
            rateHolder.name.setText(currencyRate.getCurrency().getCode());
            // The field named updateTime shows the currency's full name in these rows.
            rateHolder.updateTime.setText(currencyRate.getCurrency().getName());
            // The chart is hidden on every bind so a recycled row does not keep another currency's
            // expanded chart; tapping the row toggles it.
            rateHolder.chart.setVisibility(View.GONE);
            rateHolder.chart.setupChart(bank, currencyRate.getCurrency().getCode());
            rateHolder.rateContainer.setOnClickListener(v -> rateHolder.chart.setVisibility(rateHolder.chart.getVisibility() == View.GONE ? View.VISIBLE : View.GONE));
        }

        // Order matters: every BankRateViewHolder is also a NationalRateViewHolder, so the
        // subclass must be tested first or regular banks would lose their ask columns.
        if (holder instanceof BankRateViewHolder){
            BankRateViewHolder rateHolder = (BankRateViewHolder)holder;
            CurrencyRate currencyRate = items.get(position);
            // Bank rates use 3 decimals and national rates 6. Changes are shown as absolute
            // values, while setRateColor and setRateIcon express the sign from the raw change.
            rateHolder.bid.setText(RatesUtils.formatValue(currencyRate.getBid(), 3));
            rateHolder.bidChange.setText(RatesUtils.formatValue(Math.abs(currencyRate.getBidChange()), 3));
            setRateColor(rateHolder.bidChange, currencyRate.getBidChange());
            setRateIcon(rateHolder.bidChangeImage, currencyRate.getBidChange());

            rateHolder.ask.setText(RatesUtils.formatValue(currencyRate.getAsk(), 3));
            rateHolder.askChange.setText(RatesUtils.formatValue(Math.abs(currencyRate.getAskChange()), 3));
            setRateColor(rateHolder.askChange, currencyRate.getAskChange());
            setRateIcon(rateHolder.askChangeImage, currencyRate.getAskChange());
        } else if (holder instanceof NationalRateViewHolder){
            NationalRateViewHolder rateHolder = (NationalRateViewHolder)holder;
            CurrencyRate currencyRate = items.get(position);
            rateHolder.bid.setText(RatesUtils.formatValue(currencyRate.getBid(), 6));
            rateHolder.bidChange.setText(RatesUtils.formatValue(Math.abs(currencyRate.getBidChange()), 6));
            setRateColor(rateHolder.bidChange, currencyRate.getBidChange());
            setRateIcon(rateHolder.bidChangeImage, currencyRate.getBidChange());
        } else if (holder instanceof AdViewHolder)
            loadAd((AdViewHolder) holder);
    }

    /**
     * Row for a national bank: logo, code, name, bid with its change, and a collapsible chart;
     * also the base of the bid-and-ask row.
     */
    public class NationalRateViewHolder extends RecyclerView.ViewHolder{

        protected View rateContainer;
        protected ImageView logo;
        protected TextView name;
        TextView updateTime, bid, bidChange;
        ImageView bidChangeImage;
        protected View divider;
        protected ChartWidget chart;

        NationalRateViewHolder(View itemView) {
            super(itemView);
            rateContainer = itemView.findViewById(R.id.currencyRate);
            logo = itemView.findViewById(R.id.logo);
            name = itemView.findViewById(R.id.name);
            updateTime = itemView.findViewById(R.id.update);
            bid = itemView.findViewById(R.id.bid);
            bidChange = itemView.findViewById(R.id.bidChange);
            bidChangeImage = itemView.findViewById(R.id.imgBidChange);
            chart = itemView.findViewById(R.id.chartWidget);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    /**
     * Row for a regular bank: the national row plus ask, ask change and its icon.
     */
    class BankRateViewHolder extends NationalRateViewHolder{

        protected TextView ask;
        TextView askChange;
        ImageView askChangeImage;

        BankRateViewHolder(View itemView) {
            super(itemView);
            ask = itemView.findViewById(R.id.ask);
            askChange = itemView.findViewById(R.id.askChange);
            askChangeImage = itemView.findViewById(R.id.imgAskChange);
        }
    }
}
