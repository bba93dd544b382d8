/*
 * Static formatters that pick a unit by thresholds and pass the number to a string or plural
 * resource, so the wording comes from the app's resources.
 */
package g5;

import android.content.Context;
import android.content.res.Resources;

import com.calsavio.videos.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/**
 * View counts and publish times as the lists show them.
 */
public class TextFormatter {

    /**
     * A compact count with the views label: 950 views, 1.2K views, 3.4M views, 1.1B views.
     */
    public static String formatViewCount(Context context, long viewCount) {
        String count;
        // The thresholds pick the largest unit that keeps the number below 1000. For example, 1234
        // gives 1.234, kept as 1.2, so 1.2K.
        if (viewCount < 1000) {
            count = String.valueOf(viewCount);
        } else if (viewCount < 1000000) {
            count = compact(viewCount / 1000.0) + "K";
        } else if (viewCount < 1000000000) {
            count = compact(viewCount / 1000000.0) + "M";
        } else {
            count = compact(viewCount / 1000000000.0) + "B";
        }
        return context.getString(R.string.label_views, count);
    }

    /** One decimal, rounded down so 999.99K never shows as 1000K; a trailing .0 is dropped. */
    private static String compact(double value) {
        // 1000 views gives 1.0, which is whole, so the text is 1 and then 1K.
        double tenths = Math.floor(value * 10) / 10;
        return tenths == Math.floor(tenths) ? String.valueOf((long) tenths) : String.valueOf(tenths);
    }

    /**
     * How long ago an ISO-8601 time (2024-05-01T10:00:00Z) was; empty or unreadable input gives "".
     */
    public static String formatPublishedAt(Context context, String publishedAt) {
        if (publishedAt == null || publishedAt.isEmpty()) {
            return "";
        }
        // parse reads only the leading date and time, so a trailing Z or fraction of a second is
        // ignored; the time is read as UTC.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        Date date;
        try {
            date = format.parse(publishedAt);
        } catch (ParseException e) {
            return "";
        }
        // Whole minutes since then; a time in the future is negative and shows as just now.
        long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
        Resources res = context.getResources();
        if (minutes < 1) {
            return res.getString(R.string.label_just_now);
        } else if (minutes < 60) {
            // The count picks the plural form and is also the text's argument.
            return res.getQuantityString(R.plurals.label_minutes_ago, (int) minutes, minutes);
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return res.getQuantityString(R.plurals.label_hours_ago, (int) hours, hours);
        }
        long days = hours / 24;
        if (days < 30) {
            return res.getQuantityString(R.plurals.label_days_ago, (int) days, days);
        } else if (days < 365) {
            // Months are 30-day blocks, so 45 days gives 1 and 364 gives 12.
            return res.getQuantityString(R.plurals.label_months_ago, (int) (days / 30), days / 30);
        }
        // Years are 365-day blocks, so 400 days gives 1.
        return res.getQuantityString(R.plurals.label_years_ago, (int) (days / 365), days / 365);
    }
}
