package com.torrotro.deployit.cli.help;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

import org.joda.time.LocalDate;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Helper functions used to work with date input
 */
public final class DateHelp {

    private DateHelp() {
    }

    /**
     * Date format used by the server
     */
    public static final String DATE_FORMAT_FOR_SERVER = "yyyy-MM-dd";

    /**
     * Date format used on the command line. We use the joda parser for THIS format
     */
    public static final String DATE_FORMAT_IN_CLI = "MM/dd/yyyy";

    /**
     * Used joda date format formatter (immutable object; should be okay for many threads)
     */
    public static final DateTimeFormatter FORMATTER_CLI = DateTimeFormat.forPattern(DATE_FORMAT_IN_CLI);

    /**
     * This function will transform a date between two different formats. If conversion fails, an IllegalArgumentException is thrown.
     *
     * @param dateAsString input date to transform
     * @param fromFormat   input date format
     * @param toFormat     output date format
     * @return transformed date
     */
    public static String transform(String dateAsString, String fromFormat, String toFormat) {
        try {
            // SimpleDateFormat is not thread-safe, so each call builds its own instances.
            // Locale.ENGLISH makes month and day names parse the same whatever the default locale
            // is.
            DateFormat parseDateFormat = new SimpleDateFormat(fromFormat, Locale.ENGLISH);
            // Both sides use UTC so the calendar day cannot shift between parsing and formatting.
            // With different zones, "12/31/2020" could come out as 2021-01-01.
            parseDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Strict parsing, so an impossible date such as "13/01/2020" read as MM/dd/yyyy fails
            // instead of rolling over to January 2021.
            parseDateFormat.setLenient(false);
            DateFormat resultDateFormat = new SimpleDateFormat(toFormat, Locale.ENGLISH);
            resultDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            return resultDateFormat.format(parseDateFormat.parse(dateAsString));
        } catch (ParseException parseException) {
            // Only ParseException becomes IllegalArgumentException here, and the original
            // exception is not attached.
            throw new IllegalArgumentException(String.format("Cannot parse date; should be in format %s", fromFormat));
        }
    }

    /**
     * Encodes the date to proper URL format, using the UTF-8 character encoding
     *
     * @param date date to encode
     * @return encoded date
     */
    public static String urlEncode(String date) {
        final String charSet = "UTF-8";
        try {
            // The result is URL-encoded, so "01/31/2020" becomes "01%2F31%2F2020". Every Java
            // platform supports UTF-8, so the catch below is not reached in practice.
            return URLEncoder.encode(date, charSet);
        } catch (UnsupportedEncodingException encodingException) {
            throw new IllegalArgumentException(String.format("Cannot parse date because of unsupported encoding; should be in %s encoding", charSet));
        }
    }

    /**
     * Converts a MM/dd/yyyy date (as entered by the user) into a LocalDate, the Joda Time class used to perform
     * date arithmetic.
     *
     * @param cliDateString date, MM/dd/yyyy format
     * @return localDate
     */
    public static LocalDate toLocalDate(String cliDateString) {
        // Joda throws IllegalArgumentException when the text does not match MM/dd/yyyy.
        return LocalDate.parse(cliDateString, FORMATTER_CLI);
    }

}
