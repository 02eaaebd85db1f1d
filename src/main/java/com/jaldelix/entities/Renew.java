/*
 * Table-mapped, parcelable record linking an id, idRdv, renewTime and idAlarm.
 */
package com.jaldelix.entities;

import com.orm.dsl.Table;

import lombok.Data;

import org.parceler.Parcel;

@Table
@Data
@Parcel
public class Renew {
    private Long id;
    private Long idRdv;
    private long renewTime;
    private int idAlarm;
}
