/*
 * Holds one fuel widget's configuration: a state id, the chosen fuel types, company ids and
 * whether a single company is shown. Jackson maps the annotated fields to JSON keys, and the
 * Parcel constructor reads fields back in writeToParcel's order: four ints, two lists, one byte.
 * Android rebuilds instances through CREATOR. Unknown JSON keys are ignored.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

@JsonIgnoreProperties(ignoreUnknown = true)
public class WidgetFuelSettings implements Parcelable {

    @JsonProperty("widgetId")
    private int widgetId;

    @JsonProperty("widgetSize")
    private AppWidgetSize widgetSize;

    /**
     * Starts at -1 and stays there until setStateId, JSON or a Parcel supplies a value.
     */
    @JsonProperty("stateId")
    private int stateId = -1;

    @JsonProperty("selectedFuelTypeIndex")
    private int selectedFuelTypeIndex = 0;

    @JsonProperty("fuelTypes")
    private List<FuelType> fuelTypes = new ArrayList<>();

    @JsonProperty("companyIds")
    private List<Integer> companyIds = new ArrayList<>();

    /**
     * Serialized under the JSON key isSingleCompany and defaults to true when that key is absent.
     */
    @JsonProperty("isSingleCompany")
    private boolean singleCompany = true;

    public WidgetFuelSettings() {
    }

    protected WidgetFuelSettings(Parcel in) {
        widgetId = in.readInt();
        widgetSize = AppWidgetSize.valueOf(in.readInt());
        stateId = in.readInt();
        selectedFuelTypeIndex = in.readInt();
        // Both readList calls fill the empty lists created by the field initializers, each read
        // with the class loader of its element type.
        in.readList(fuelTypes, FuelType.class.getClassLoader());
        in.readList(companyIds, Integer.class.getClassLoader());
        // The boolean is carried as one byte, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        singleCompany = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(widgetId);
        // widgetSize must be non-null here because getValue is called on it; the matching read
        // turns the int back with AppWidgetSize.valueOf.
        dest.writeInt(widgetSize.getValue());
        dest.writeInt(stateId);
        dest.writeInt(selectedFuelTypeIndex);
        dest.writeList(fuelTypes);
        dest.writeList(companyIds);
        dest.writeByte((byte) (singleCompany ? 1 : 0));
    }

    public static final Creator<WidgetFuelSettings> CREATOR = new Creator<WidgetFuelSettings>() {
        @Override
        public WidgetFuelSettings createFromParcel(Parcel in) {
            return new WidgetFuelSettings(in);
        }

        @Override
        public WidgetFuelSettings[] newArray(int size) {
            return new WidgetFuelSettings[size];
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

    public int getStateId() {
        return stateId;
    }

    public void setStateId(int stateId) {
        this.stateId = stateId;
    }

    public int getSelectedFuelTypeIndex() {
        return selectedFuelTypeIndex;
    }

    public void setSelectedFuelTypeIndex(int selectedFuelTypeIndex) {
        this.selectedFuelTypeIndex = selectedFuelTypeIndex;
    }

    public List<FuelType> getFuelTypes() {
        return fuelTypes;
    }

    public void setFuelTypes(List<FuelType> fuelTypes) {
        this.fuelTypes = fuelTypes;
    }

    public List<Integer> getCompanyIds() {
        return companyIds;
    }

    public void setCompanyIds(List<Integer> companyIds) {
        this.companyIds = companyIds;
    }

    public boolean isSingleCompany() {
        return singleCompany;
    }

    public void setSingleCompany(boolean singleCompany) {
        this.singleCompany = singleCompany;
    }
}
