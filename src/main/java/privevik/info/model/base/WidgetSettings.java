/*
 * Holds one widget's configuration: the selected index, currency and bank id lists, refresh
 * interval and single-bank flag. Jackson exchanges the same fields with JSON through the annotated
 * keys, and writeToParcel, the Parcel constructor and CREATOR exchange them with an Android
 * Parcel. The full-argument constructor copies the passed lists, but setCurrencyIds and setBankIds
 * keep the caller's list. The getters hand out the live lists, so edits made through them change
 * this object.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetSettings implements Parcelable {

    @JsonProperty("widgetId")
    private int widgetId;

    @JsonProperty("widgetSize")
    private AppWidgetSize widgetSize;

    /**
     * Defaults to 0. No constructor argument sets it, so only setSelectedIndex, JSON or a Parcel
     * change it.
     */
    @JsonProperty("selectedIndex")
    private int selectedIndex = 0;

    @JsonProperty("currencyIds")
    private List<Integer> currencyIds = new ArrayList<>();

    @JsonProperty("bankIds")
    private List<Integer> bankIds = new ArrayList<>();

    @JsonProperty("updateInterval")
    private WidgetUpdateInterval updateInterval = WidgetUpdateInterval.INTERVAL_30_M;

    @JsonProperty("isSingleBank")
    private boolean singleBank = true;

    public WidgetSettings() {
    }

    public WidgetSettings(int widgetId, AppWidgetSize widgetSize,
                          List<Integer> currencyIds, List<Integer> bankIds,
                          WidgetUpdateInterval updateInterval, boolean singleBank) {
        this.widgetId = widgetId;
        this.widgetSize = widgetSize;
        // Clearing and then calling addAll copies the elements into this object's own lists, so
        // later changes to the arguments do not reach it; a null argument list makes addAll throw
        // NullPointerException.
        this.currencyIds.clear();
        this.currencyIds.addAll(currencyIds);
        this.bankIds.clear();
        this.bankIds.addAll(bankIds);
        this.updateInterval = updateInterval;
        this.singleBank = singleBank;
    }

    /**
     * Mirrors writeToParcel: int, int, int, list, list, byte, serializable. Changing the order in one method
     * without the other shifts every following value.
     */
    protected WidgetSettings(Parcel in) {
        widgetId = in.readInt();
        widgetSize = AppWidgetSize.valueOf(in.readInt());
        selectedIndex = in.readInt();
        // Both lists are appended into the empty ArrayLists from the field initializers.
        in.readList(currencyIds, Integer.class.getClassLoader());
        in.readList(bankIds, Integer.class.getClassLoader());
        // The flag is one byte: 1 is written for true, and any non-zero byte reads back as true.
        singleBank = in.readByte() != 0;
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
        dest.writeInt(selectedIndex);
        dest.writeList(currencyIds);
        dest.writeList(bankIds);
        dest.writeByte((byte) (singleBank ? 1 : 0));
        // The interval goes through Java serialization, which stores enums by constant name, so
        // renaming a constant breaks reading values written under the old name.
        dest.writeSerializable(updateInterval);
    }

    public static final Creator<WidgetSettings> CREATOR = new Creator<WidgetSettings>() {
        @Override
        public WidgetSettings createFromParcel(Parcel in) {
            return new WidgetSettings(in);
        }

        @Override
        public WidgetSettings[] newArray(int size) {
            return new WidgetSettings[size];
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

    public int getSelectedIndex() {
        return selectedIndex;
    }

    public void setSelectedIndex(int selectedIndex) {
        this.selectedIndex = selectedIndex;
    }

    public List<Integer> getCurrencyIds() {
        return currencyIds;
    }

    public void setCurrencyIds(List<Integer> currencyIds) {
        this.currencyIds = currencyIds;
    }

    public List<Integer> getBankIds() {
        return bankIds;
    }

    public void setBankIds(List<Integer> bankIds) {
        this.bankIds = bankIds;
    }

    public WidgetUpdateInterval getUpdateInterval() {
        return updateInterval;
    }

    public void setUpdateInterval(WidgetUpdateInterval updateInterval) {
        this.updateInterval = updateInterval;
    }

    public boolean isSingleBank() {
        return singleBank;
    }

    public void setSingleBank(boolean singleBank) {
        this.singleBank = singleBank;
    }

}
