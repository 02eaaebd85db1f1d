package com.jaldelix.utils;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes a day as a DateUtils.DATE_FORMAT string in the device time zone, for example
 * "2024-05-31"; the time of day is dropped.
 */
public class DateSerializer extends JsonSerializer<Date> {

    @Override
    public void serialize(Date date, JsonGenerator generator, SerializerProvider provider) throws IOException {
        generator.writeString(new SimpleDateFormat(DateUtils.DATE_FORMAT, Locale.US).format(date));
    }
}
