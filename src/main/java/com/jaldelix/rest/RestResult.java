package com.jaldelix.rest;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Envelope of every server answer: status 200 means success and object holds the payload; code
 * carries the business error codes (5012, 5032) that RestRequest tests. code is a primitive, so an
 * absent code reads as 0 rather than null.
 */
@Data
@NoArgsConstructor
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestResult<T> {
    private int status;
    private int code;
    private String message;
    private T object;

    /**
     * A local success result with no payload, for work that makes no server call.
     */
    public static RestResult<String> getStringRestResult() {
        RestResult<String> result = new RestResult<>();
        result.setStatus(200);
        return result;
    }
}
