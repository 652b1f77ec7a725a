/*
 * Converts between date strings and threeten LocalDateTime values: ISO-8601 instants to and from
 * the server, display patterns from string resources for pickers and lists, and birthdate strings.
 * Static helpers work without a Context and treat null, "", "0000-00-00" and
 * "0000-00-00T00:00:00Z" as no date. Instance methods read their patterns from the resources of
 * the Context given at construction. Most parsing helpers log or swallow failures and return null
 * or an empty string, so callers must handle those results.
 */
package com.zenrivo.easysquare.util.formatter;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import com.zenrivo.easysquare.EasysquareApplication;
import com.zenrivo.easysquare.R;
import com.zenrivo.easysquare.usecases.common.DateTimePickerDialogBuilder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Objects;

import org.threeten.bp.Instant;
import org.threeten.bp.LocalDate;
import org.threeten.bp.LocalDateTime;
import org.threeten.bp.LocalTime;
import org.threeten.bp.ZoneId;
import org.threeten.bp.ZoneOffset;
import org.threeten.bp.ZonedDateTime;
import org.threeten.bp.format.DateTimeFormatter;
import org.threeten.bp.format.DateTimeParseException;
import org.threeten.bp.temporal.TemporalAccessor;

import timber.log.Timber;

public class EasysquareDateFormatter {

    /**
     * The Z is a quoted literal, not an offset letter, so formatting appends "Z" whatever zone the
     * value is in; for example, 2020-05-01 14:30 prints as "2020-05-01T14:30:00Z".
     */
    public static final String ISO_8601_ZONE = "yyyy-MM-dd'T'HH:mm:ss'Z'";
    /**
     * One shared static instance is enough because threeten's DateTimeFormatter is immutable and
     * thread-safe.
     */
    private static final DateTimeFormatter ESQ_ISO_FORMATTER = DateTimeFormatter.ofPattern(ISO_8601_ZONE);
    public static final String DATE_BIRTH_PROFILE = "dd.MM.yyyy";
    public static final String EMPTY_ISO_DATE = "0000-00-00T00:00:00Z";
    private static final String EMPTY_DATE_SHORT = "0000-00-00";
    /**
     * Used with String.matches, so the whole string must be eight digits yyyyMMdd with a year of
     * 1000–2999, month 01–12 and day 01–31, as in "19991231". Day is not checked against month, so
     * "20230231" also matches.
     */
    private static final String REGEX_DATE_NUMBERS_ONLY = "([12]\\d{3}(0[1-9]|1[0-2])(0[1-9]|[12]\\d|3[01]))";

    /**
     * Source of the resources behind every instance method's pattern strings.
     */
    private final Context applicationContext;

    /**
     * Falls back to the application singleton's context.
     */
    public EasysquareDateFormatter() {
        this.applicationContext = EasysquareApplication.getInstance().getApplicationContext();
    }

    public EasysquareDateFormatter(Context context) {
        this.applicationContext = context;
    }

    public static String getFormattedString(LocalDateTime localDateTime, String format) {
        DateTimeFormatter dtf = DateTimeFormatter.ofPattern(format);
        return localDateTime.format(dtf);
    }

    /**
     * Reads the fields as wall-clock time in the default zone and returns the matching UTC
     * instant, with a 1-based month. In a UTC+2 zone, (2020, 1, 1, 12, 0, 0) gives
     * "2020-01-01T10:00:00Z".
     */
    public static String convertDateTimeToISOString(int year, int month, int day, int hour, int minutes, int seconds) {
        ZonedDateTime zdt = ZonedDateTime.of(year, month, day, hour, minutes, seconds, 0, ZoneId.systemDefault());
        return zdt.format(DateTimeFormatter.ISO_INSTANT);
    }

    /**
     * Returns null when strDate is null, when parsing throws (the stack trace is printed) or when
     * the parse yields no Date.
     */
    public static String convertStringDate(String strDate, SimpleDateFormat formatFrom, SimpleDateFormat formatTo) {
        String convertedDate = null;
        if (strDate != null) {
            try {
                Date date = formatFrom.parse(strDate);
                if (date != null) {
                    convertedDate = formatTo.format(date);
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
        return convertedDate;
    }

    // TODO: Use this method where possible instead of manually create simpleDateFormat
    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault());
    }

    /**
     * Expects an ISO instant such as "2020-01-01T10:00:00Z" and returns it as wall-clock time in
     * the default zone. Empty markers return null, and unparseable input is logged and also
     * returns null.
     */
    public static LocalDateTime getDateFromString(String dateTimeString) {
        if(isEmptyDateString(dateTimeString)){
            return null;
        }
        LocalDateTime localDateTime = null;
        try {
            localDateTime = Instant.parse(dateTimeString).atZone(ZoneId.systemDefault()).toLocalDateTime();
        } catch (DateTimeParseException e) {
            Timber.e(e);
        }
        return localDateTime;
    }

    public static String getUtcTimestamp() {
        ZonedDateTime zdtUtc = ZonedDateTime.now(ZoneOffset.UTC);
        return zdtUtc.format(ESQ_ISO_FORMATTER);
    }

    /**
     * Uses the default zone's wall-clock time but still ends with the literal Z of ISO_8601_ZONE.
     */
    public static String getTimeStamp() {
        ZonedDateTime zdtSystemDefault = ZonedDateTime.now(ZoneId.systemDefault());
        return zdtSystemDefault.format(ESQ_ISO_FORMATTER);
    }

    /**
     * Round-trips through convertDateTimeToISOString and getDateFromString, so the result normally
     * equals the input fields. A time the default zone skips, such as a daylight-saving gap, comes
     * back shifted forward.
     */
    public static LocalDateTime getLocalDateTime(int year, int month, int day, int hour, int minutes, int seconds) {
        String isoString = convertDateTimeToISOString(year, month, day, hour, minutes,seconds);
        return getDateFromString(isoString);
    }

    /**
     * Unlike getDateFromString, there is no zone conversion, and a malformed non-empty string
     * throws DateTimeParseException to the caller.
     */
    public static LocalDateTime getLocalDateTimeFromIsoString(final String isoDate) {
        if (TextUtils.isEmpty(isoDate)) {
            return null;
        }
        return LocalDateTime.parse(isoDate, ESQ_ISO_FORMATTER);
    }

    public static boolean isEmptyDateString(final String isoDate){
        return TextUtils.isEmpty(isoDate) || (isoDate.equals(EMPTY_DATE_SHORT)) || isoDate.equals(EMPTY_ISO_DATE);
    }

    /**
     * Two empty markers count as equal, so (null, "0000-00-00") is true, while one empty and one
     * set is false. Two set strings are compared as parsed instants, and if either fails to parse
     * the result is false.
     */
    public static boolean areBothDatesEmptyOrEqual(final String firstDateString, final String secondDateString) {
        if(isEmptyDateString(firstDateString) && isEmptyDateString(secondDateString)){
            return true;
        }
        if(isEmptyDateString(firstDateString) || isEmptyDateString(secondDateString)){
            return false;
        }
        LocalDateTime first = getDateFromString(firstDateString);
        LocalDateTime second = getDateFromString(secondDateString);
        return first != null && second != null && first.isEqual(second);
    }

    public String getFormattedStringFromDateAndPickerMode(LocalDateTime localDateTime, String mode) {
        return localDateTime.format(getDefaultFormatterForPickerMode(mode));
    }

    /**
     * Any mode other than "date" or "time" gets the full date-time pattern. A null mode throws
     * NullPointerException from the String switch.
     */
    private DateTimeFormatter getDefaultFormatterForPickerMode(final String mode) {
        Resources resources = applicationContext.getResources();
        switch(mode) {
            case "date": return DateTimeFormatter.ofPattern(resources.getString(R.string.date_format_date));
            case "time": return DateTimeFormatter.ofPattern(resources.getString(R.string.date_format_time));
            default:  return DateTimeFormatter.ofPattern(resources.getString(R.string.date_format_datetime));
        }
    }
    
    /**
     * A null birthdate returns null rather than an empty string.
     */
    public String getFormattedStringForServerBirthdate(LocalDateTime birthdate) {
        if(birthdate == null){
            return null;
        }
        Resources resources = applicationContext.getResources();
        return DateTimeFormatter.ofPattern(resources.getString(R.string.date_format_birthdate_to_server)).format(birthdate);
    }
    
    /**
     * Because the method is static, it reads resources from the application singleton. The string
     * is parsed with the server birthdate pattern, then printed in the numbers-only pattern when
     * it is eight plain digits and in the normal date pattern otherwise. Any parse or format
     * failure returns "".
     */
    public static String getPrettyDateStringFromServer(String serverDateString) {
        if(isEmptyDateString(serverDateString)){
            return "";
        }
        Resources resources = EasysquareApplication.getInstance().getResources();
        String stringFormat = resources.getString(R.string.date_format_date);
        if(serverDateString.matches(REGEX_DATE_NUMBERS_ONLY)){
            stringFormat = resources.getString(R.string.date_format_date_numbers_only);
        }
        String formattedDate = "";
        try {
            TemporalAccessor date = DateTimeFormatter.ofPattern(resources.getString(R.string.date_format_birthdate_from_server)).parse(serverDateString);
            formattedDate = DateTimeFormatter.ofPattern(stringFormat).format(date);
        } catch (Exception e) {
            //If the date can't be parsed or formatted, return an empty string
        }
        return formattedDate;
    }

    /**
     * Parses a string in the display date pattern using the default locale and sets the time to
     * midnight. Empty markers or a mismatch return null.
     */
    public LocalDateTime getLocalDateTimeFromDateString(String dateString){
        if(isEmptyDateString(dateString)){
            return null;
        }
        LocalDateTime dateTime = null;
        try {
            LocalDate localDate = LocalDate.parse(dateString, DateTimeFormatter.ofPattern(applicationContext.getResources().getString(R.string.date_format_date), Locale.getDefault()));
            dateTime = LocalDateTime.of(localDate, LocalTime.of(0,0));
        } catch (DateTimeParseException e) {
            Timber.e(e);
        }
        return dateTime;
    }

	/**
	 * The default branch uses the picker-specific date-time pattern, which differs from the one
	 * getDefaultFormatterForPickerMode uses. A null date returns an empty string.
	 */
	public String getFormattedDateForDateTimePicker(LocalDateTime selectedDate, DateTimePickerDialogBuilder.DateTimePickerStyle pickerStyle) {
		Resources res = applicationContext.getResources();
		DateTimeFormatter format;
		switch (pickerStyle) {
			case TIME:
				format = DateTimeFormatter.ofPattern(res.getString(R.string.date_format_time));
				break;

			case DATE:
				format = DateTimeFormatter.ofPattern(res.getString(R.string.date_format_date));
				break;

			// use datetime as default
			default:
				format = DateTimeFormatter.ofPattern(res.getString(R.string.date_format_datetime_picker));
				break;
		}
		return selectedDate != null ? format.format(selectedDate) : "";
	}

    public String getWeekday(LocalDateTime selectedDate) {
        // Gives the full day-of-week name in the default locale, since no locale is passed.
        DateTimeFormatter format = DateTimeFormatter.ofPattern("eeee");
        return selectedDate != null ? format.format(selectedDate) : "";
    }

    public String getYear(LocalDateTime selectedDate) {
        DateTimeFormatter format = DateTimeFormatter.ofPattern("yyyy");
        return selectedDate != null ? format.format(selectedDate) : "";
    }

}
