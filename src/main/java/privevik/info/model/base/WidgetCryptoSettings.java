/*
 * Holds one crypto widget's configuration and moves it two ways. Jackson maps the annotated fields
 * to and from JSON keys, while writeToParcel and the Parcel constructor copy the same fields into
 * and out of an Android Parcel. The Parcel constructor must read fields in the exact order
 * writeToParcel writes them: int, int, int, list, serializable. CREATOR is the entry point Android
 * uses to rebuild instances, and unknown JSON keys are skipped rather than failing the load.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetCryptoSettings implements Parcelable {

    @JsonProperty("widgetId")
    private int widgetId;

    @JsonProperty("widgetSize")
    private AppWidgetSize widgetSize;

    /**
     * Defaults to 0, so the first entry of currencyIds is selected until set; the four-argument
     * constructor leaves it at 0.
     */
    @JsonProperty("selectedCurrencyIndex")
    private int selectedCurrencyIndex = 0;

    @JsonProperty("currencyIds")
    private List<String> currencyIds = new ArrayList<>();

    @JsonProperty("updateInterval")
    private WidgetUpdateInterval updateInterval = WidgetUpdateInterval.INTERVAL_30_M;

    public WidgetCryptoSettings() {
    }

    public WidgetCryptoSettings(int widgetId, AppWidgetSize widgetSize,
                                List<String> currencyIds, WidgetUpdateInterval updateInterval) {
        this.widgetId = widgetId;
        this.widgetSize = widgetSize;
        // Stores the caller's list itself rather than a copy, so later changes to that list show
        // up here.
        this.currencyIds = currencyIds;
        this.updateInterval = updateInterval;
    }

    protected WidgetCryptoSettings(Parcel in) {
        widgetId = in.readInt();
        // widgetSize travels as the integer from getValue and is turned back into the enum by
        // AppWidgetSize.valueOf.
        widgetSize = AppWidgetSize.valueOf(in.readInt());
        selectedCurrencyIndex = in.readInt();
        // readList appends into the list built by the field initializer, which is still empty here
        // because field initializers run before this constructor body.
        in.readList(currencyIds, Integer.class.getClassLoader());
        updateInterval = (WidgetUpdateInterval) in.readSerializable();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widgetId);
        dest.writeInt(widgetSize.getValue());
        dest.writeInt(selectedCurrencyIndex);
        dest.writeList(currencyIds);
        dest.writeSerializable(updateInterval);
    }

    public static final Creator<WidgetCryptoSettings> CREATOR = new Creator<WidgetCryptoSettings>() {
        @Override
        public WidgetCryptoSettings createFromParcel(Parcel in) {
            return new WidgetCryptoSettings(in);
        }

        @Override
        public WidgetCryptoSettings[] newArray(int size) {
            return new WidgetCryptoSettings[size];
        }
    };

    public int getWidgetId() {
        return widgetId;
    }

    public void setWidgetId(int widgetId) {
        this.widgetId = widgetId;
    }

    public AppWidgetSize getWidgetSize() {
        return widgetSize;
    }

    public void setWidgetSize(AppWidgetSize widgetSize) {
        this.widgetSize = widgetSize;
    }

    public int getSelectedCurrencyIndex() {
        return selectedCurrencyIndex;
    }

    public void setSelectedCurrencyIndex(int selectedCurrencyIndex) {
        this.selectedCurrencyIndex = selectedCurrencyIndex;
    }

    public List<String> getSymbols() {
        return currencyIds;
    }

    public void setSymbols(List<String> symbols) {
        this.currencyIds = symbols;
    }

    public WidgetUpdateInterval getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(WidgetUpdateInterval updateInterval) {
        this.updateInterval = updateInterval;
    }
}
