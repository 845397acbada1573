/*
 * Formats, shifts and compares dates for display. Formatting adds the default zone's raw offset
 * only when the configured timezone option is 1, plus one hour if São Paulo is in daylight time
 * now.
 */
package br.inpe.dsa.app.mapsat.extras;

import android.content.Context;

import br.inpe.dsa.app.mapsat.presenter.configurations.ConfigurationPresenter;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public abstract class DateTools {
    /**
     * Returns "dd/MM/yyyy - HH:mm" text, or an empty string if any step throws. For example, with
     * a default zone of UTC-3 and daylight time active, the offset is -3h+1h, so the time is
     * shifted back two hours.
     */
    public static String getDateFormatted(Context context, Date date) {
        String dateFormatted = "";

        try {
            Calendar cal = Calendar.getInstance();
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy - HH:mm");
            TimeZone tz = TimeZone.getDefault();
            // The raw offset leaves out daylight saving, which the next lines add by hand.
            long rawOffset = tz.getRawOffset();

            TimeZone tzInst = TimeZone.getTimeZone("America/Sao_Paulo");
            // Daylight time is checked for the current moment, not for the date being formatted.
            boolean summerTime = tzInst.inDaylightTime(new Date());
            if(summerTime) rawOffset += 1000 * 60 * 60;

            cal.setTime(date);

            // Any other setting value leaves the date unshifted.
            if (new ConfigurationPresenter(context).getTimezone() == 1) {
                cal.add(Calendar.MILLISECOND, (int) rawOffset);
            }

            dateFormatted = sdf.format(cal.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return dateFormatted;
    }

    /**
     * Shifts the date back by the default zone's offset at that date, so the GMT wall-clock time
     * reads as it would in the default zone, as file dates do.
     */
    public static Date convertDatetoGmt(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.MILLISECOND, -TimeZone.getDefault().getOffset(date.getTime()));
        return cal.getTime();
    }

    /**
     * True only when the gap in milliseconds exceeds the argument, which is used without unit
     * conversion. An equal or negative gap gives false, and a null argument throws on unboxing.
     */
    public static Boolean isDelayed(Date dateNow, Date utcDate, Long  minutes) {
        return (dateNow.getTime() - utcDate.getTime()) > minutes;
    }
}
