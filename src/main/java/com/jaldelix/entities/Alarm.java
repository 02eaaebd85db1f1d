/*
 * Plain Lombok data holder pairing an int flag with a long time.
 */
package com.jaldelix.entities;

import lombok.Data;

@Data
public class Alarm {

    private int flag;
    private long time;

}
