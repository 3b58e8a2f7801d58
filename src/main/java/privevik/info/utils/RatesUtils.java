/*
 * Static helpers for a rates app. Timestamps in TIME_FORMAT are parsed as UTC and shown as
 * relative spans, chosen patterns or short "ago" text. Numbers are formatted with space grouping
 * and comma decimals, including shortened million and billion forms. Views fade in and out with a
 * tag that tracks the running animation, and the search bar shrinks as the list scrolls. The
 * remaining helpers put null ad slots into lists, turn a content Uri into a file path, and make
 * phone-like digit runs in text clickable.
 */
package privevik.info.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.format.DateUtils;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import privevik.info.R;
import privevik.info.application.RatesApplication_;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RatesUtils {
    public static final String TIME_FORMAT_SHORT = "yyyy-MM-dd";

    /**
     * The Z is a quoted literal, so no zone is read from the text. Every parser below therefore
     * sets UTC itself.
     */
    public static final String TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    public static final String TIME_FORMAT_DATE_ONLY = "dd.MM.yy";
    public static final String TIME_FORMAT_TIME_ONLY = "HH:mm";

    public static final String SYMBOL_BILLION = "B";
    public static final String SYMBOL_MILLION = "M";

    /**
     * A null value gives an empty string. Otherwise the result is relative to the current time, as
     * DateUtils formats it.
     */
    public static CharSequence getDate(Long date) {
        if (date == null) return "";
        return DateUtils.getRelativeTimeSpanString(date);
    }

    public static CharSequence getDate(String time) {
        if (time == null || time.isEmpty()) return "";
        try {
            // If the text does not match TIME_FORMAT, the error is logged and an empty string is
            // returned.
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));//important
            long lmd = sdf.parse(time).getTime();
            return DateUtils.getRelativeTimeSpanString(lmd);
        } catch (ParseException e) {
            Log.e("LogRates", e.getLocalizedMessage());
        }
        return "";
    }

    /**
     * Formats in the device's default time zone, because SimpleDateFormat here has no zone set.
     */
    public static String getDate(long mills, String formatDate) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(mills);
        SimpleDateFormat formatter = new SimpleDateFormat(formatDate, Locale.getDefault());
        return formatter.format(cal.getTime());
    }

    /**
     * Parses as UTC and prints in the device zone. For example, 12:00 UTC in a UTC+3 zone prints
     * 15:00 with "HH:mm". A parse failure returns an empty string.
     */
    public static String getDate(String time, String formatDate) {
        SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
        sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date_year = null;
        try {
            date_year = sdf.parse(time);
        } catch (ParseException e) {
            Log.e("RatesUtils", "RatesUtils getDate: ", e);
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat(formatDate, Locale.getDefault());
        format.setTimeZone(TimeZone.getDefault());
        return format.format(date_year);
    }

    /**
     * Returns null when parsing fails, so callers must check for it, as dateAgoFormat does.
     */
    public static Long getDateTimeToMillisecond(String time) {
        Long date_year = null;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            date_year = sdf.parse(time).getTime();
        } catch (ParseException e) {
            Log.e("RatesUtils", "RatesUtils getDateTimeToMillisecond: ", e);
        }
        return date_year;
    }

    public static boolean isToday(long milliseconds) {
        return DateUtils.isToday(milliseconds);
    }

    /**
     * Unparseable text counts as not today. The UTC instant is compared with the device's local
     * day.
     */
    public static boolean isToday(String item) {
        try {
            SimpleDateFormat sdf = new SimpleDateFormat(TIME_FORMAT, Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("UTC"));
            long lmd = sdf.parse(item).getTime();
            return isToday(lmd);
        } catch (ParseException e) {
            Log.e("LogRates", e.getLocalizedMessage());
        }
        return false;
    }

    public static String formatValue(double d) {
        return formatValue(d, 2, true);
    }

    public static String formatValue(double d, int digits) {
        return formatValue(d, digits, true);
    }

    /**
     * trailChar repeats '0' digits times to force fixed decimals, or '#' to drop trailing zeros.
     * For example, 1234.5 with digits 2 uses "###,##0.00" and gives "1 234,50". With cur false it
     * uses "###,##0.##" and gives "1 234,5". With digits 0 no fraction is printed.
     */
    public static String formatValue(double d, int digits, boolean cur) {
        final String GROUPING_SEPARATOR = " ";
        final String DECIMAL_SEPARATOR = ",";
        DecimalFormatSymbols decimalFormatSymbols = new DecimalFormatSymbols();
        decimalFormatSymbols.setGroupingSeparator(GROUPING_SEPARATOR.charAt(0));
        decimalFormatSymbols.setDecimalSeparator(DECIMAL_SEPARATOR.charAt(0));
        String trailChar = new String(new char[digits]).replace('\0', cur ? '0' : '#');
        String format = "###,##0" + (digits == 0 ? "" : "." + trailChar);
        DecimalFormat decimalFormat = new DecimalFormat(format, decimalFormatSymbols);
        return decimalFormat.format(d);
    }

    /**
     * Below 1000 the value keeps two decimals unless they are ",00", so 12.0 gives "12" and 12.5
     * gives "12,50". From 1000 up to a million the fraction is rounded away, so 12345.6 gives "12
     * 346". Larger values are divided and suffixed, so 3700000 gives "4 M". Negative values all
     * take the first branch.
     */
    public static String formatValueToShort(double valueToShort) {
        final String DECIMAL_SEPARATOR = ",";
        final String TRAILING_ZERO_CHAR = "00";
        final String TRAILING_ZEROS_CHAR = "000";
        String value;
        if (valueToShort < 1000) {
            value = formatValue(valueToShort);
            if (value.endsWith(DECIMAL_SEPARATOR + TRAILING_ZEROS_CHAR) || value.endsWith(DECIMAL_SEPARATOR + TRAILING_ZERO_CHAR))
                value = value.substring(0, value.indexOf(DECIMAL_SEPARATOR + TRAILING_ZERO_CHAR));
        } else if (valueToShort < 1000000L) {
            value = formatValue(valueToShort, 0);
        } else if (valueToShort < 1000000000L) {
            value = formatValue(valueToShort / 1000000L, 0);
            value += " ".concat(SYMBOL_MILLION);
        } else {
            value = formatValue(valueToShort / 1000000000L, 0);
            value += " ".concat(SYMBOL_BILLION);
        }
        return value;
    }

    public static void smoothHideView(@NonNull final View view) {
        smoothHideView(view, View.GONE);
    }

    /**
     * The view tag marks a running hide. The tag is compared by identity with the enum constant.
     * The target visibility is applied only when the animation ends, so the view stays visible
     * while it fades.
     */
    public static void smoothHideView(@NonNull final View view, final int visibility) {
        // Skip when the view is already hiding or already has the target visibility
        if (view.getTag() == AnimationState.HIDING || view.getVisibility() == visibility) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.disapear);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setTag(AnimationState.HIDING);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setTag(null);
                view.setVisibility(visibility);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    /**
     * The view is made VISIBLE before the animation starts so the fade-in can be seen. No
     * visibility check is made, so an already visible view replays the animation unless a show is
     * still running.
     */
    public static void smoothShowView(@NonNull final View view) {
        // Skip when the view is already appearing
        if (view.getTag() == AnimationState.APPEARING) {
            return;
        }
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.apear);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setTag(AnimationState.APPEARING);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setTag(null);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.setVisibility(View.VISIBLE);
        view.startAnimation(animation);
    }

    enum AnimationState {HIDING, APPEARING}

    /**
     * Only while the search text is empty, the bar height falls linearly with scroll. For example,
     * current 100, scrolllMax 200 and scrolly 50 give 100 * 150 / 200 = 75. A zero scrolllMax
     * keeps the full height.
     */
    public static void searchAnimation(FrameLayout fLSearchOuter, EditText editText, float scrolly, float scrolllMax, float current) {
        boolean isEmpty = editText.getText().toString().isEmpty();
        if (isEmpty) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) fLSearchOuter.getLayoutParams();
            int h;
            if (0 != scrolllMax) {
                h = (int) (current * (scrolllMax - scrolly) / scrolllMax);
            } else {
                h = (int) current;
            }
            if (h != params.height) {
                params.height = h;
                fLSearchOuter.setLayoutParams(params);
            }
        }
        View syncButton = fLSearchOuter.findViewById(R.id.searchBorder);
        // The searchBorder view fades in when the list is back at the top. It is hidden as
        // INVISIBLE once scrolled, but only while the search text is empty.
        boolean top = scrolly == 0;
        if (top && syncButton.getVisibility() == View.INVISIBLE) {
            smoothShowView(syncButton);
        } else if (scrolly > 0 && syncButton.getVisibility() == View.VISIBLE && isEmpty) {
            smoothHideView(syncButton, View.INVISIBLE);
        }
    }

    public static <T extends List<?>> T insertAds(T list, int pos) {
        return insertAds(list, pos, 20);
    }

    public static <T extends List<?>> T insertAds(T list, int startPosition, int step) {
        // Ads are skipped only in the paid flavor
        String flag = "main";
        boolean isPremium = flag.equals("paid");
        if (isPremium) {
            return list;
        }
        // A null element is an ad slot. Insertion resumes step items after the last existing null,
        // or at startPosition when there is none. Each new null pushes the list right, so the
        // index advances step + 1. For example, five items with startPosition 2 and step 2 give
        // [a, b, null, c, d, null, e]. A second call adds nothing.
        if (list.size() > startPosition) {
            int index = startPosition;
            for (int i = list.size() - 1; i >= 0; i--) {
                if (list.get(i) == null) {
                    index = i + step;
                    break;
                }
            }
            while (index < list.size()) {
                list.add(index, null);
                index += step + 1;
            }
        } else {
            // A list no longer than startPosition gets a single slot appended at its end.
            list.add(null);
        }
        return list;
    }

    /**
     * Elapsed time is bucketed as seconds below 60, minutes below 60, hours below 24 and days
     * below 10. For example, 90 minutes gives "1" with the hours label. Ten days or more keep the
     * "dd MMM yyyy" date in the device zone. Null or unparseable input returns an empty string.
     */
    public static String dateAgoFormat(String item) {
        Long createdMillis = item == null ? null : getDateTimeToMillisecond(item);
        if (createdMillis == null) return "";
        Date createdDate = new Date(createdMillis);
        String title = getDate(createdDate.getTime(), "dd MMM yyyy");
        try {
            Date currentDate = new Date();

            long diffInSeconds = TimeUnit.MILLISECONDS.toSeconds(currentDate.getTime()
                    - createdDate.getTime());

            long diffInMinutes = TimeUnit.MILLISECONDS.toMinutes(currentDate.getTime()
                    - createdDate.getTime());

            long diffInHours = TimeUnit.MILLISECONDS.toHours(currentDate.getTime()
                    - createdDate.getTime());

            long diffInDays = TimeUnit.MILLISECONDS.toDays(currentDate.getTime()
                    - createdDate.getTime());

            if (diffInSeconds < 60) {
                title = String.format("%s %s", diffInSeconds, RatesApplication_.getInstance().getString(R.string.date_ago_seconds)); //seconds
            } else if (diffInMinutes < 60) {
                title = String.format("%s %s", diffInMinutes, RatesApplication_.getInstance().getString(R.string.date_ago_minutes)); //minutes
            } else if (diffInHours < 24) {
                title = String.format("%s %s", diffInHours, RatesApplication_.getInstance().getString(R.string.date_ago_hours)); //hours
            } else if (diffInDays < 10) {
                title = String.format("%s %s", diffInDays, RatesApplication_.getInstance().getString(R.string.date_ago_days)); //days
            }
        } catch (Exception e) {
            Log.e("RatesUtils", "dateAgoFormat: ", e);
        }
        return title;
    }

    public static String getPath(final Context context, final Uri uri) {
        // The flag is true only for API 16 to 18, which read the MediaStore data column through a
        // CursorLoader. All other levels go through DocumentsContract.
        boolean kitkat = Build.VERSION.SDK_INT < 19 && Build.VERSION.SDK_INT >= 16;
        String path;
        if (kitkat) {
            path = getDataColumnPath(context, uri);
        } else {
            path = getDocumentPath(context, uri);
        }
        return path;
    }

    @SuppressLint("NewApi")
    private static String getDataColumnPath(Context context, Uri uri) {
        String path = "";
        String[] proj = {MediaStore.Images.Media.DATA};
        CursorLoader objCursorLoader = new CursorLoader(context, uri, proj, null, null, null);
        // loadInBackground is called directly, so the query runs on the calling thread. A null
        // cursor leaves the path empty.
        Cursor cursor = objCursorLoader.loadInBackground();
        if (cursor != null) {
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            path = cursor.getString(column_index);
            cursor.close();
        }
        return path;
    }

    @SuppressLint("NewApi")
    private static String getDocumentPath(Context context, Uri uri) {
        String wholeID = DocumentsContract.getDocumentId(uri);
        // Split at colon, use second item in the array
        String[] idParts = wholeID.split(":");
        String id = idParts[idParts.length - 1];
        String path = "";
        String[] column = {MediaStore.Images.Media.DATA};
        // where id is equal to
        String sel = MediaStore.Images.Media._ID + "=?";
        Cursor cursor = context.getContentResolver().
                query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        column, sel, new String[]{id}, null);
        int columnIndex = cursor.getColumnIndex(column[0]);
        // When no row matches, an empty string is returned.
        if (cursor.moveToFirst()) {
            path = cursor.getString(columnIndex);
        }
        cursor.close();
        return path;
    }

    public static SpannableStringBuilder getPhoneSsb(SpannableStringBuilder ssb, final PhoneClickableSpan listener) {
        // Every match gets its own ClickableSpan that holds the matched text. The builder passed
        // in is changed in place and returned. A null listener makes clicks do nothing.
        // SPAN_EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of the span.
        Matcher matcher = Pattern.compile("((?:(?:\\+)?(?:\\s*\\d){9,}|(?:\\+\\d*)\\s*(?:\\(\\s*(?:\\d\\s*)+\\))?(?:\\s*\\d)+)(?:\\s*-\\s*\\d+)?|(([+|-]?\\d){9,}))")
                .matcher(ssb);
        while (matcher.find()) {
            final String phone = matcher.group();
            ssb.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    if (listener != null) {
                        listener.onClickPhone(phone);
                    }
                }
            }, matcher.start(), matcher.end(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return ssb;
    }
}
