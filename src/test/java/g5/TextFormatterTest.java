/*
 * Checks under Robolectric that TextFormatter shortens view counts and turns UTC timestamps into
 * relative text, building each timestamp from the current clock so expected ages hold whenever the
 * tests run.
 */
package g5;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class TextFormatterTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Makes the UTC timestamp that many seconds before now, adds the suffix so both the Z and
     * .000Z forms get tried, and returns formatPublishedAt's text.
     */
    private String ago(long seconds, String suffix) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
        // The zone matters: the trailing Z says UTC, so a local zone would shift the age by its
        // offset.
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return TextFormatter.formatPublishedAt(context,
                format.format(new Date(System.currentTimeMillis() - seconds * 1000)) + suffix);
    }

    @Test
    public void viewCountsAreCompact() {
        assertEquals("999 views", TextFormatter.formatViewCount(context, 999));
        assertEquals("1K views", TextFormatter.formatViewCount(context, 1000));
        // Expecting 1290 as 1.2K and 999999 as 999.9K shows the decimal is cut, not rounded.
        assertEquals("1.2K views", TextFormatter.formatViewCount(context, 1290));
        assertEquals("999.9K views", TextFormatter.formatViewCount(context, 999999));
        assertEquals("1.5M views", TextFormatter.formatViewCount(context, 1532000));
        assertEquals("2.4B views", TextFormatter.formatViewCount(context, 2400000000L));
    }

    @Test
    public void publishTimesSayHowLongAgo() {
        assertEquals("", TextFormatter.formatPublishedAt(context, ""));
        assertEquals("", TextFormatter.formatPublishedAt(context, "yesterday"));
        assertEquals("just now", ago(10, "Z"));
        assertEquals("1 minute ago", ago(90, ".000Z"));
        assertEquals("5 hours ago", ago(5 * 3600 + 60, "Z"));
        assertEquals("1 day ago", ago(86400 + 60, "Z"));
        assertEquals("2 months ago", ago(61L * 86400, "Z"));
        assertEquals("3 years ago", ago(3L * 366 * 86400, "Z"));
    }
}
