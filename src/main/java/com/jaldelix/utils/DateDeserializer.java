package com.jaldelix.utils;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Reads a DateUtils.DATE_FORMAT string as midnight of that day in the device time zone, or an
 * epoch-milliseconds number as is.
 */
public class DateDeserializer extends JsonDeserializer<Date> {

    @Override
    public Date deserialize(JsonParser parser, DeserializationContext context) throws IOException {
        if (parser.getCurrentToken() == JsonToken.VALUE_NUMBER_INT) {
            return new Date(parser.getLongValue());
        }
        return getDateFromString(parser.getText());
    }

    /**
     * Returns null for a null, empty or badly formed string.
     */
    public static Date getDateFromString(String str) {
        if (StringUtils.isEmpty(str)) {
            return null;
        }
        try {
            SimpleDateFormat format = new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.US);
            format.setLenient(false);
            return format.parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }
}
