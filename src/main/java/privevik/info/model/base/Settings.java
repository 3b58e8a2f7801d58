/*
 * Holds every user preference for the app's screens as one mutable bean: exchange-rate lists, a
 * currency calculator, ads, rate notifications, crypto and fuel prices. The bean can be moved in
 * two ways. Jackson reads and writes it as JSON through the @JsonProperty getter and setter pairs,
 * building it with the no-argument constructor so that keys absent from the JSON keep the field
 * initializers' defaults. Android passes it between components as a Parcelable: writeToParcel
 * emits the fields in a fixed sequence, and the Parcel constructor, reached through CREATOR, reads
 * them back in that same sequence. No method checks or clamps values; each setter stores exactly
 * what it is given.
 */
package privevik.info.model.base;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import privevik.info.application.Constants;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Unknown JSON keys are skipped rather than failing deserialization, so stored JSON carrying extra
 * or retired keys still loads. JSON key names come from the annotations, not from the field names,
 * which matters for transactionType below.
 */
@SuppressWarnings({"unused", "WeakerAccess"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class Settings implements Parcelable {
    private String update = "";
    private boolean showOutdatedData = true;
    private int selectedCurrencyId = 6;
    // Wrapped in an ArrayList because Arrays.asList alone is fixed-size and would throw
    // UnsupportedOperationException on the add made by Settings(int) or by any caller appending
    // through getFavoriteCurrencies.
    private List<Integer> favoriteCurrencies = new ArrayList<>(Arrays.asList(6, 7));
    private List<Integer> favoriteBanks = new ArrayList<>();
    private boolean showFavoriteBanks = false;
    private boolean showCalculatorFavoriteBanks = false;
    private boolean showNbu = true;
    private boolean showInterbank = true;
    private boolean showInterbankChart = true;
    private boolean showBlackMarket = true;
    private boolean showBanksAverage = true;
    private CurrenciesSortOrder currenciesSortOrder = CurrenciesSortOrder.NAME_UP;
    private boolean changeValueColorsInverted = false;
    private int selectedCurrencyIdFrom = 6;
    private int selectedCurrencyIdTo = 59;
    private double calculatorSum = 100;
    private CalculatorCurrencyDirection calculatorCurrenciesDirection = CalculatorCurrencyDirection.TO_SELL;
    private CurrenciesSortOrder calculatorCurrenciesSortOrder = CurrenciesSortOrder.SUM_DOWN;
    private AdsSortOrder adsSortOrder = AdsSortOrder.DATE_DOWN;
    // Boxed so it can hold null as well as a number. Null and the default -1 are different states,
    // and both survive a parcel round trip through the presence byte written in writeToParcel.
    private Integer adsLocationId = -1;
    private TransactionType transactionType = TransactionType.BID;
    private int adsSelectedCurrencyId = 6;
    // Uses the same nullable encoding in the parcel as adsLocationId: a presence byte, then the
    // int only when the value is non-null.
    private Integer adsNewLocationId = -1;
    private TransactionType adsNewType = TransactionType.ASK;
    private int adsNewSelectedCurrencyId = 6;
    private int newNotificationCurrencyId = 6;
    private int newNotificationBankId = 58;
    private TransactionType newNotificationTransactionType = TransactionType.BID;
    private NotificationCondition newNotificationCondition = NotificationCondition.MORE;
    // The only float field, written with writeFloat and read with readFloat. Changing its type
    // means changing both of those calls together.
    private float newNotificationRate = 29f;
    private List<String> favoriteCryptoCurrencies = new ArrayList<>();
    private boolean showFavoriteCrypto = false;
    private CryptoSortOrder cryptoSortOrder = CryptoSortOrder.POPULARITY_UP;
    private boolean showCalculatorFavoriteCrypto = false;
    private String selectedCryptoCurrencyIdFrom = "bitcoin";
    private String selectedCryptoCurrencyIdTo = Constants.DEFAULT_CRYPTO_CURRENCY_TO;
    private double calculatorCryptoSum = 100;
    private FuelType selectedFuelType = FuelType.A95;
    // The only enum field whose default is null. writeValue and readValue tag null values, so it
    // comes back null after parceling instead of failing.
    private FuelType selectedFuelTypeExtra = null;
    // Boxed and nullable, and parceled with the same presence-byte scheme as adsLocationId.
    private Integer selectedFuelStateId = 9;
    private List<Integer> favoriteGasStations = new ArrayList<>();
    private boolean showFavoriteGasStations = false;
    private boolean showCalculatorFavoriteGasStations = false;
    private FuelSortOrder fuelSortOrder = FuelSortOrder.NAME_UP;
    //calculator
    private double calculatorFuelSum = 30;
    // A plain int, unlike the enum used for calculatorCurrenciesDirection, so any integer is
    // stored and parceled without a check.
    private int calculatorFuelDirection = 1;
    private FuelType calculatorFuelType = FuelType.A95;
    private FuelSortOrder calculatorFuelSortOrder = FuelSortOrder.SUM_UP;

    // Jackson uses this constructor to create the instance before applying setters. Every field
    // keeps its initializer value above until a setter call or the JSON overrides it.
    public Settings() {
    }

    // Starts from the defaults and appends one code to favoriteCurrencies, so Settings(5) yields
    // [6, 7, 5]. There is no duplicate check, so Settings(6) yields [6, 7, 6].
    public Settings(int currencyCode) {
        this();
        favoriteCurrencies.add(currencyCode);
    }

    // Field initializers run before this body, but every field is then overwritten from the
    // parcel, so the result does not depend on the defaults. The reads must stay in exactly the
    // sequence of writeToParcel. The parcel carries no field names, so one read out of place
    // shifts every later value, for example reading an int where a byte flag was written.
    protected Settings(Parcel in) {
        update = in.readString();
        // Booleans travel as one byte each, 1 for true and 0 for false, and any non-zero byte
        // reads back as true.
        showOutdatedData = in.readByte() != 0;
        selectedCurrencyId = in.readInt();
        showFavoriteBanks = in.readByte() != 0;
        showCalculatorFavoriteBanks = in.readByte() != 0;
        showNbu = in.readByte() != 0;
        showInterbank = in.readByte() != 0;
        showInterbankChart = in.readByte() != 0;
        showBlackMarket = in.readByte() != 0;
        showBanksAverage = in.readByte() != 0;
        changeValueColorsInverted = in.readByte() != 0;
        selectedCurrencyIdFrom = in.readInt();
        selectedCurrencyIdTo = in.readInt();
        calculatorSum = in.readDouble();
        // Presence byte for the nullable adsLocationId. A 0 means null with no int following;
        // anything else means the next int is the value. Skipping this byte would misalign all
        // later reads.
        if (in.readByte() == 0) {
            adsLocationId = null;
        } else {
            adsLocationId = in.readInt();
        }
        adsSelectedCurrencyId = in.readInt();
        if (in.readByte() == 0) {
            adsNewLocationId = null;
        } else {
            adsNewLocationId = in.readInt();
        }
        adsNewSelectedCurrencyId = in.readInt();
        newNotificationCurrencyId = in.readInt();
        newNotificationBankId = in.readInt();
        // Must stay a readFloat to match the writeFloat in writeToParcel. Reading a double here
        // would consume the wrong number of bytes.
        newNotificationRate = in.readFloat();
        // Builds a new list from what writeStringList wrote, replacing the default empty list
        // created by the initializer.
        favoriteCryptoCurrencies = in.createStringArrayList();
        showFavoriteCrypto = in.readByte() != 0;
        showCalculatorFavoriteCrypto = in.readByte() != 0;
        selectedCryptoCurrencyIdFrom = in.readString();
        selectedCryptoCurrencyIdTo = in.readString();
        calculatorCryptoSum = in.readDouble();
        // Same presence-byte decoding as adsLocationId, here for the fuel state id.
        if (in.readByte() == 0) {
            selectedFuelStateId = null;
        } else {
            selectedFuelStateId = in.readInt();
        }
        showFavoriteGasStations = in.readByte() != 0;
        showCalculatorFavoriteGasStations = in.readByte() != 0;
        calculatorFuelSum = in.readDouble();
        calculatorFuelDirection = in.readInt();
        // A fresh empty list is needed before readList, because readList appends into the list it
        // is given. Reusing the initializer's [6, 7] would turn a parceled [5] into [6, 7, 5].
        favoriteCurrencies = new ArrayList<>();
        in.readList(favoriteCurrencies, Integer.class.getClassLoader());
        // Reset for the same reason as favoriteCurrencies, even though this default is empty, so
        // the restored list holds only the parceled ids.
        favoriteBanks = new ArrayList<>();
        in.readList(favoriteBanks, Integer.class.getClassLoader());
        favoriteGasStations = new ArrayList<>();
        in.readList(favoriteGasStations, Integer.class.getClassLoader());
        // readValue reads the type tag written by writeValue and returns an Object, so each result
        // is cast to the field's enum type. The class loader lets it resolve the enum classes,
        // which sit in this class's package since no import names them.
        currenciesSortOrder = (CurrenciesSortOrder) in.readValue(Settings.class.getClassLoader());
        calculatorCurrenciesDirection = (CalculatorCurrencyDirection) in.readValue(Settings.class.getClassLoader());
        calculatorCurrenciesSortOrder = (CurrenciesSortOrder) in.readValue(Settings.class.getClassLoader());
        adsSortOrder = (AdsSortOrder) in.readValue(Settings.class.getClassLoader());
        transactionType = (TransactionType) in.readValue(Settings.class.getClassLoader());
        adsNewType = (TransactionType) in.readValue(Settings.class.getClassLoader());
        newNotificationTransactionType = (TransactionType) in.readValue(Settings.class.getClassLoader());
        newNotificationCondition = (NotificationCondition) in.readValue(Settings.class.getClassLoader());
        cryptoSortOrder = (CryptoSortOrder) in.readValue(Settings.class.getClassLoader());
        selectedFuelType = (FuelType) in.readValue(Settings.class.getClassLoader());
        // May yield null, since selectedFuelTypeExtra defaults to null and writeValue records
        // nulls.
        selectedFuelTypeExtra = (FuelType) in.readValue(Settings.class.getClassLoader());
        fuelSortOrder = (FuelSortOrder) in.readValue(Settings.class.getClassLoader());
        calculatorFuelType = (FuelType) in.readValue(Settings.class.getClassLoader());
        calculatorFuelSortOrder = (FuelSortOrder) in.readValue(Settings.class.getClassLoader());
    }

    // Returns 0 because nothing written by writeToParcel is a file descriptor.
    @Override
    public int describeContents() {
        return 0;
    }

    // The parcel layout is: the String update, then primitive flags and numbers, nullable Integers
    // as a presence byte plus a value, the crypto string list, the three Integer lists, and
    // finally the enums through writeValue. A field left out of both this method and the Parcel
    // constructor does not fail; the copy simply gets the field's initializer default. The flags
    // argument is not consulted.
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(update);
        // Each boolean is reduced to a single byte, 1 or 0, matching the readByte() != 0 test on
        // the reading side.
        dest.writeByte((byte) (showOutdatedData ? 1 : 0));
        dest.writeInt(selectedCurrencyId);
        dest.writeByte((byte) (showFavoriteBanks ? 1 : 0));
        dest.writeByte((byte) (showCalculatorFavoriteBanks ? 1 : 0));
        dest.writeByte((byte) (showNbu ? 1 : 0));
        dest.writeByte((byte) (showInterbank ? 1 : 0));
        dest.writeByte((byte) (showInterbankChart ? 1 : 0));
        dest.writeByte((byte) (showBlackMarket ? 1 : 0));
        dest.writeByte((byte) (showBanksAverage ? 1 : 0));
        dest.writeByte((byte) (changeValueColorsInverted ? 1 : 0));
        dest.writeInt(selectedCurrencyIdFrom);
        dest.writeInt(selectedCurrencyIdTo);
        dest.writeDouble(calculatorSum);
        // The null check comes first because writeInt takes a primitive int, and unboxing a null
        // Integer would throw NullPointerException. The 0 or 1 byte tells the reader whether an
        // int follows.
        if (adsLocationId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adsLocationId);
        }
        dest.writeInt(adsSelectedCurrencyId);
        if (adsNewLocationId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(adsNewLocationId);
        }
        dest.writeInt(adsNewSelectedCurrencyId);
        dest.writeInt(newNotificationCurrencyId);
        dest.writeInt(newNotificationBankId);
        dest.writeFloat(newNotificationRate);
        // Must be read back with createStringArrayList at the same position in the Parcel
        // constructor.
        dest.writeStringList(favoriteCryptoCurrencies);
        dest.writeByte((byte) (showFavoriteCrypto ? 1 : 0));
        dest.writeByte((byte) (showCalculatorFavoriteCrypto ? 1 : 0));
        dest.writeString(selectedCryptoCurrencyIdFrom);
        dest.writeString(selectedCryptoCurrencyIdTo);
        dest.writeDouble(calculatorCryptoSum);
        if (selectedFuelStateId == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(selectedFuelStateId);
        }
        dest.writeByte((byte) (showFavoriteGasStations ? 1 : 0));
        dest.writeByte((byte) (showCalculatorFavoriteGasStations ? 1 : 0));
        dest.writeDouble(calculatorFuelSum);
        dest.writeInt(calculatorFuelDirection);
        // writeList writes the size and then each element with its own type tag. That is why the
        // reader can restore Integer elements with Integer's class loader.
        dest.writeList(favoriteCurrencies);
        dest.writeList(favoriteBanks);
        dest.writeList(favoriteGasStations);
        // writeValue tags each enum so the reader's readValue can rebuild it. The order of these
        // writes must match the casts in the Parcel constructor: a swapped pair such as
        // transactionType and adsNewType, both TransactionType, would restore without any error
        // but with the values exchanged.
        dest.writeValue(currenciesSortOrder);
        dest.writeValue(calculatorCurrenciesDirection);
        dest.writeValue(calculatorCurrenciesSortOrder);
        dest.writeValue(adsSortOrder);
        dest.writeValue(transactionType);
        dest.writeValue(adsNewType);
        dest.writeValue(newNotificationTransactionType);
        dest.writeValue(newNotificationCondition);
        dest.writeValue(cryptoSortOrder);
        dest.writeValue(selectedFuelType);
        dest.writeValue(selectedFuelTypeExtra);
        dest.writeValue(fuelSortOrder);
        dest.writeValue(calculatorFuelType);
        dest.writeValue(calculatorFuelSortOrder);
    }

    // Android looks this field up by the name CREATOR when unparceling. createFromParcel delegates
    // to the protected Parcel constructor, and newArray supplies typed arrays when an array of
    // Settings is unparceled.
    public static final Creator<Settings> CREATOR = new Creator<Settings>() {
        @Override
        public Settings createFromParcel(Parcel in) {
            return new Settings(in);
        }

        @Override
        public Settings[] newArray(int size) {
            return new Settings[size];
        }
    };

    @JsonProperty("update")
    public String getUpdate() {
        return update;
    }

    @JsonProperty("update")
    public void setUpdate(String date) {
        this.update = date;
    }

    @JsonProperty("showOutdatedData")
    public boolean isShowOutdatedData() {
        return showOutdatedData;
    }

    @JsonProperty("showOutdatedData")
    public void setShowOutdatedData(boolean showOutdatedData) {
        this.showOutdatedData = showOutdatedData;
    }

    @JsonProperty("selectedCurrencyId")
    public int getSelectedCurrencyId() {
        return selectedCurrencyId;
    }

    @JsonProperty("selectedCurrencyId")
    public void setSelectedCurrencyId(int selectedCurrencyId) {
        this.selectedCurrencyId = selectedCurrencyId;
    }

    // Returns the live list, not a copy, so a caller that adds or removes ids changes these
    // settings directly.
    @JsonProperty("favoriteCurrencies")
    public List<Integer> getFavoriteCurrencies() {
        return favoriteCurrencies;
    }

    // Stores the given list reference itself, so later changes the caller makes to that list show
    // up here. A null argument is kept as null.
    @JsonProperty("favoriteCurrencies")
    public void setFavoriteCurrencies(List<Integer> favoriteCurrencies) {
        this.favoriteCurrencies = favoriteCurrencies;
    }

    @JsonProperty("favoriteBanks")
    public List<Integer> getFavoriteBanks() {
        return favoriteBanks;
    }

    @JsonProperty("favoriteBanks")
    public void setFavoriteBanks(List<Integer> favoriteBanks) {
        this.favoriteBanks = favoriteBanks;
    }

    @JsonProperty("showFavoriteBanks")
    public boolean isShowFavoriteBanks() {
        return showFavoriteBanks;
    }

    @JsonProperty("showFavoriteBanks")
    public void setShowFavoriteBanks(boolean showFavoriteBanks) {
        this.showFavoriteBanks = showFavoriteBanks;
    }

    @JsonProperty("showCalculatorFavoriteBanks")
    public boolean isShowCalculatorFavoriteBanks() {
        return showCalculatorFavoriteBanks;
    }

    @JsonProperty("showCalculatorFavoriteBanks")
    public void setShowCalculatorFavoriteBanks(boolean showCalculatorFavoriteBanks) {
        this.showCalculatorFavoriteBanks = showCalculatorFavoriteBanks;
    }

    @JsonProperty("showNbu")
    public boolean isShowNbu() {
        return showNbu;
    }

    @JsonProperty("showNbu")
    public void setShowNbu(boolean showNbu) {
        this.showNbu = showNbu;
    }

    @JsonProperty("showInterbank")
    public boolean isShowInterbank() {
        return showInterbank;
    }

    @JsonProperty("showInterbank")
    public void setShowInterbank(boolean showInterbank) {
        this.showInterbank = showInterbank;
    }

    @JsonProperty("showInterbankChart")
    public boolean isShowInterbankChart() {
        return showInterbankChart;
    }

    @JsonProperty("showInterbankChart")
    public void setShowInterbankChart(boolean showInterbankChart) {
        this.showInterbankChart = showInterbankChart;
    }

    @JsonProperty("showBlackMarket")
    public boolean isShowBlackMarket() {
        return showBlackMarket;
    }

    @JsonProperty("showBlackMarket")
    public void setShowBlackMarket(boolean showBlackMarket) {
        this.showBlackMarket = showBlackMarket;
    }

    @JsonProperty("showBanksAverage")
    public boolean isShowBanksAverage() {
        return showBanksAverage;
    }

    @JsonProperty("showBanksAverage")
    public void setShowBanksAverage(boolean showBanksAverage) {
        this.showBanksAverage = showBanksAverage;
    }

    @JsonProperty("currenciesSortOrder")
    public CurrenciesSortOrder getCurrenciesSortOrder() {
        return currenciesSortOrder;
    }

    @JsonProperty("currenciesSortOrder")
    public void setCurrenciesSortOrder(CurrenciesSortOrder currenciesSortOrder) {
        this.currenciesSortOrder = currenciesSortOrder;
    }

    @JsonProperty("changeValueColorsInverted")
    public boolean isChangeValueColorsInverted() {
        return changeValueColorsInverted;
    }

    @JsonProperty("changeValueColorsInverted")
    public void setChangeValueColorsInverted(boolean changeValueColorsInverted) {
        this.changeValueColorsInverted = changeValueColorsInverted;
    }

    @JsonProperty("selectedCurrencyIdFrom")
    public int getSelectedCurrencyIdFrom() {
        return selectedCurrencyIdFrom;
    }

    @JsonProperty("selectedCurrencyIdFrom")
    public void setSelectedCurrencyIdFrom(int selectedCurrencyIdFrom) {
        this.selectedCurrencyIdFrom = selectedCurrencyIdFrom;
    }

    @JsonProperty("selectedCurrencyIdTo")
    public int getSelectedCurrencyIdTo() {
        return selectedCurrencyIdTo;
    }

    @JsonProperty("selectedCurrencyIdTo")
    public void setSelectedCurrencyIdTo(int selectedCurrencyIdTo) {
        this.selectedCurrencyIdTo = selectedCurrencyIdTo;
    }

    @JsonProperty("calculatorSum")
    public double getCalculatorSum() {
        return calculatorSum;
    }

    @JsonProperty("calculatorSum")
    public void setCalculatorSum(double calculatorSum) {
        this.calculatorSum = calculatorSum;
    }

    @JsonProperty("adsSortOrder")
    public AdsSortOrder getAdsSortOrder() {
        return adsSortOrder;
    }

    @JsonProperty("adsSortOrder")
    public void setAdsSortOrder(AdsSortOrder adsSortOrder) {
        this.adsSortOrder = adsSortOrder;
    }

    // The JSON key is "adType", not "transactionType". Renaming either annotation stops JSON
    // stored under the old key from loading into this field; ignoreUnknown then drops that key
    // silently, leaving the default BID.
    @JsonProperty("adType")
    public TransactionType getTransactionType() {
        return transactionType;
    }

    @JsonProperty("adType")
    public void setTransactionType(TransactionType transactionType) {
        this.transactionType = transactionType;
    }

    // Returns the boxed value, so a caller unboxing into int must handle null first.
    @JsonProperty("adsLocationId")
    public Integer getAdsLocationId() {
        return adsLocationId;
    }

    @JsonProperty("adsLocationId")
    public void setAdsLocationId(Integer adLocationId) {
        this.adsLocationId = adLocationId;
    }

    @JsonProperty("adsSelectedCurrencyId")
    public int getAdsSelectedCurrencyId() {
        return adsSelectedCurrencyId;
    }

    @JsonProperty("adsSelectedCurrencyId")
    public void setAdsSelectedCurrencyId(int adsSelectedCurrencyId) {
        this.adsSelectedCurrencyId = adsSelectedCurrencyId;
    }

    @JsonProperty("adsNewLocationId")
    public Integer getAdsNewLocationId() {
        return adsNewLocationId;
    }

    @JsonProperty("adsNewLocationId")
    public void setAdsNewLocationId(Integer adsNewLocationId) {
        this.adsNewLocationId = adsNewLocationId;
    }

    @JsonProperty("adsNewType")
    public TransactionType getAdsNewType() {
        return adsNewType;
    }

    @JsonProperty("adsNewType")
    public void setAdsNewType(TransactionType adsNewType) {
        this.adsNewType = adsNewType;
    }

    @JsonProperty("adsNewSelectedCurrencyId")
    public int getAdsNewSelectedCurrencyId() {
        return adsNewSelectedCurrencyId;
    }

    @JsonProperty("adsNewSelectedCurrencyId")
    public void setAdsNewSelectedCurrencyId(int adsNewSelectedCurrencyId) {
        this.adsNewSelectedCurrencyId = adsNewSelectedCurrencyId;
    }

    @JsonProperty("calculatorCurrenciesDirection")
    public CalculatorCurrencyDirection getCalculatorCurrenciesDirection() {
        return calculatorCurrenciesDirection;
    }

    @JsonProperty("calculatorCurrenciesDirection")
    public void setCalculatorCurrenciesDirection(CalculatorCurrencyDirection calculatorCurrenciesDirection) {
        this.calculatorCurrenciesDirection = calculatorCurrenciesDirection;
    }

    @JsonProperty("newNotificationCurrencyId")
    public int getNewNotificationCurrencyId() {
        return newNotificationCurrencyId;
    }

    @JsonProperty("newNotificationCurrencyId")
    public void setNewNotificationCurrencyId(int newNotificationCurrencyId) {
        this.newNotificationCurrencyId = newNotificationCurrencyId;
    }

    @JsonProperty("newNotificationBankId")
    public int getNewNotificationBankId() {
        return newNotificationBankId;
    }

    @JsonProperty("newNotificationBankId")
    public void setNewNotificationBankId(int newNotificationBankId) {
        this.newNotificationBankId = newNotificationBankId;
    }

    @JsonProperty("newNotificationTransactionType")
    public TransactionType getNewNotificationTransactionType() {
        return newNotificationTransactionType;
    }

    @JsonProperty("newNotificationTransactionType")
    public void setNewNotificationTransactionType(TransactionType newNotificationTransactionType) {
        this.newNotificationTransactionType = newNotificationTransactionType;
    }

    @JsonProperty("newNotificationCondition")
    public NotificationCondition getNewNotificationCondition() {
        return newNotificationCondition;
    }

    @JsonProperty("newNotificationCondition")
    public void setNewNotificationCondition(NotificationCondition newNotificationCondition) {
        this.newNotificationCondition = newNotificationCondition;
    }

    @JsonProperty("newNotificationRate")
    public float getNewNotificationRate() {
        return newNotificationRate;
    }

    @JsonProperty("newNotificationRate")
    public void setNewNotificationRate(float newNotificationRate) {
        this.newNotificationRate = newNotificationRate;
    }

    @JsonProperty("calculatorCurrenciesSortOrder")
    public CurrenciesSortOrder getCalculatorCurrenciesSortOrder() {
        return calculatorCurrenciesSortOrder;
    }

    @JsonProperty("calculatorCurrenciesSortOrder")
    public void setCalculatorCurrenciesSortOrder(CurrenciesSortOrder calculatorCurrenciesSortOrder) {
        this.calculatorCurrenciesSortOrder = calculatorCurrenciesSortOrder;
    }

    // Like getFavoriteCurrencies, hands out the stored list itself rather than a copy.
    @JsonProperty("favoriteCryptoCurrencies")
    public List<String> getFavoriteCryptoCurrencies() {
        return favoriteCryptoCurrencies;
    }

    // Keeps the caller's reference as given, in the same way as setFavoriteCurrencies.
    @JsonProperty("favoriteCryptoCurrencies")
    public void setFavoriteCryptoCurrencies(List<String> favoriteCryptoCurrencies) {
        this.favoriteCryptoCurrencies = favoriteCryptoCurrencies;
    }

    @JsonProperty("showFavoriteCrypto")
    public boolean isShowFavoriteCrypto() {
        return showFavoriteCrypto;
    }

    @JsonProperty("showFavoriteCrypto")
    public void setShowFavoriteCrypto(boolean showFavoriteCrypto) {
        this.showFavoriteCrypto = showFavoriteCrypto;
    }

    @JsonProperty("cryptoSortOrder")
    public CryptoSortOrder getCryptoSortOrder() {
        return cryptoSortOrder;
    }

    @JsonProperty("cryptoSortOrder")
    public void setCryptoSortOrder(CryptoSortOrder cryptoSortOrder) {
        this.cryptoSortOrder = cryptoSortOrder;
    }

    @JsonProperty("showCalculatorFavoriteCrypto")
    public boolean isShowCalculatorFavoriteCrypto() {
        return showCalculatorFavoriteCrypto;
    }

    @JsonProperty("showCalculatorFavoriteCrypto")
    public void setShowCalculatorFavoriteCrypto(boolean showCalculatorFavoriteCrypto) {
        this.showCalculatorFavoriteCrypto = showCalculatorFavoriteCrypto;
    }

    @JsonProperty("selectedCryptoCurrencyIdFrom")
    public String getSelectedCryptoCurrencyIdFrom() {
        return selectedCryptoCurrencyIdFrom;
    }

    @JsonProperty("selectedCryptoCurrencyIdFrom")
    public void setSelectedCryptoCurrencyIdFrom(String selectedCryptoCurrencyIdFrom) {
        this.selectedCryptoCurrencyIdFrom = selectedCryptoCurrencyIdFrom;
    }

    @JsonProperty("selectedCryptoCurrencyIdTo")
    public String getSelectedCryptoCurrencyIdTo() {
        return selectedCryptoCurrencyIdTo;
    }

    @JsonProperty("selectedCryptoCurrencyIdTo")
    public void setSelectedCryptoCurrencyIdTo(String selectedCryptoCurrencyIdTo) {
        this.selectedCryptoCurrencyIdTo = selectedCryptoCurrencyIdTo;
    }

    @JsonProperty("calculatorCryptoSum")
    public double getCalculatorCryptoSum() {
        return calculatorCryptoSum;
    }

    @JsonProperty("calculatorCryptoSum")
    public void setCalculatorCryptoSum(double calculatorCryptoSum) {
        this.calculatorCryptoSum = calculatorCryptoSum;
    }

    @JsonProperty("selectedFuelType")
    public FuelType getSelectedFuelType() {
        return selectedFuelType;
    }

    @JsonProperty("selectedFuelType")
    public void setSelectedFuelType(FuelType selectedFuelType) {
        this.selectedFuelType = selectedFuelType;
    }

    @JsonProperty("selectedFuelTypeExtra")
    public FuelType getSelectedFuelTypeExtra() {
        return selectedFuelTypeExtra;
    }

    @JsonProperty("selectedFuelTypeExtra")
    public void setSelectedFuelTypeExtra(FuelType selectedFuelTypeExtra) {
        this.selectedFuelTypeExtra = selectedFuelTypeExtra;
    }

    // Can return null, which the parcel code preserves through its presence byte.
    @JsonProperty("selectedFuelStateId")
    public Integer getSelectedFuelStateId() {
        return selectedFuelStateId;
    }

    @JsonProperty("selectedFuelStateId")
    public void setSelectedFuelStateId(Integer selectedFuelStateId) {
        this.selectedFuelStateId = selectedFuelStateId;
    }

    // Returns the stored list itself, so edits made by the caller change these settings.
    @JsonProperty("favoriteGasStations")
    public List<Integer> getFavoriteGasStations() {
        return favoriteGasStations;
    }

    @JsonProperty("favoriteGasStations")
    public void setFavoriteGasStations(List<Integer> favoriteGasStations) {
        this.favoriteGasStations = favoriteGasStations;
    }

    @JsonProperty("showFavoriteGasStations")
    public boolean isShowFavoriteGasStations() {
        return showFavoriteGasStations;
    }

    @JsonProperty("showFavoriteGasStations")
    public void setShowFavoriteGasStations(boolean showFavoriteGasStations) {
        this.showFavoriteGasStations = showFavoriteGasStations;
    }

    @JsonProperty("showCalculatorFavoriteGasStations")
    public boolean isShowCalculatorFavoriteGasStations() {
        return showCalculatorFavoriteGasStations;
    }

    @JsonProperty("showCalculatorFavoriteGasStations")
    public void setShowCalculatorFavoriteGasStations(boolean showCalculatorFavoriteGasStations) {
        this.showCalculatorFavoriteGasStations = showCalculatorFavoriteGasStations;
    }

    @JsonProperty("fuelSortOrder")
    public FuelSortOrder getFuelSortOrder() {
        return fuelSortOrder;
    }

    @JsonProperty("fuelSortOrder")
    public void setFuelSortOrder(FuelSortOrder fuelSortOrder) {
        this.fuelSortOrder = fuelSortOrder;
    }

    @JsonProperty("calculatorFuelSum")
    public double getCalculatorFuelSum() {
        return calculatorFuelSum;
    }

    @JsonProperty("calculatorFuelSum")
    public void setCalculatorFuelSum(double calculatorFuelSum) {
        this.calculatorFuelSum = calculatorFuelSum;
    }

    @JsonProperty("calculatorFuelDirection")
    public int getCalculatorFuelDirection() {
        return calculatorFuelDirection;
    }

    // Accepts any int without a range check; the field starts at 1 from its initializer.
    @JsonProperty("calculatorFuelDirection")
    public void setCalculatorFuelDirection(int calculatorFuelDirection) {
        this.calculatorFuelDirection = calculatorFuelDirection;
    }

    @JsonProperty("calculatorFuelType")
    public FuelType getCalculatorFuelType() {
        return calculatorFuelType;
    }

    @JsonProperty("calculatorFuelType")
    public void setCalculatorFuelType(FuelType calculatorFuelType) {
        this.calculatorFuelType = calculatorFuelType;
    }

    @JsonProperty("calculatorFuelSortOrder")
    public FuelSortOrder getCalculatorFuelSortOrder() {
        return calculatorFuelSortOrder;
    }

    // Last of the JSON pairs. Every field declared above has one getter and setter pair, each
    // bound to a key equal to its field name, except transactionType, which uses "adType".
    @JsonProperty("calculatorFuelSortOrder")
    public void setCalculatorFuelSortOrder(FuelSortOrder calculatorFuelSortOrder) {
        this.calculatorFuelSortOrder = calculatorFuelSortOrder;
    }
}
