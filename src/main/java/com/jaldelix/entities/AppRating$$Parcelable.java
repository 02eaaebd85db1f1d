/*
 * Lets an AppRating travel through an Android Parcel, reading and setting its private fields by
 * reflection through InjectionUtil. writeToParcel and CREATOR each start a fresh
 * IdentityCollection for the static write and read, which use it to give each instance an integer
 * key. write emits the key and, for a new instance, its three fields; read consumes them in the
 * same order, so the two must change together.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class AppRating$$Parcelable implements Parcelable, ParcelWrapper<AppRating> {

    private AppRating appRating$$0;

    public AppRating$$Parcelable(AppRating appRating$$2) {
        appRating$$0 = appRating$$2;
    }

    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        write(appRating$$0, parcel$$0, flags, new IdentityCollection());
    }

    public static void write(
        AppRating appRating$$1, Parcel parcel$$1, int flags, IdentityCollection identityMap$$0) {
        // getKey gives -1 for an instance not yet written, so a repeated reference writes only its
        // earlier key and no fields.
        int identity$$1 = identityMap$$0.getKey(appRating$$1);
        if (identity$$1 != -1) {
            parcel$$1.writeInt(identity$$1);
        } else {
            parcel$$1.writeInt(identityMap$$0.put(appRating$$1));
            // Field order is ratingAccepted, displayDate, id, and read expects exactly this; the
            // boolean goes out as 1 or 0.
            parcel$$1.writeInt(InjectionUtil.getField(boolean.class, AppRating.class, appRating$$1, "ratingAccepted") ? 1 : 0);
            // A nullable Long gets a marker int first: -1 for null, or 1 followed by the value.
            // Example: displayDate null and id 5 write -1, then 1 and 5L.
            if (InjectionUtil.getField(Long.class, AppRating.class, appRating$$1, "displayDate") == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(
                    (
                        InjectionUtil.getField(
                            Long.class,
                            AppRating.class,
                            appRating$$1,
                            "displayDate"
                        )
                    )
                );
            }
            if (InjectionUtil.getField(Long.class, AppRating.class, appRating$$1, "id") == null) {
                parcel$$1.writeInt(-1);
            } else {
                parcel$$1.writeInt(1);
                parcel$$1.writeLong(
                    (
                        InjectionUtil.getField(Long.class, AppRating.class, appRating$$1, "id")
                    )
                );
            }
        }
    }

    @Override
    public AppRating getParcel() {
        return appRating$$0;
    }

    public static final Creator<AppRating$$Parcelable> CREATOR = new Creator<AppRating$$Parcelable>() {
        @Override
        public AppRating$$Parcelable createFromParcel(Parcel parcel$$2) {
            return new AppRating$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public AppRating$$Parcelable[] newArray(int size) {
            return new AppRating$$Parcelable[size];
        }
    };

    /**
     * Returns the instance already built for a key seen before; otherwise reserves a slot, creates
     * an empty AppRating, fills it field by field, and stores it under the key read from the
     * parcel.
     */
    public static AppRating read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        AppRating appRating$$3;
        int identity$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$0)) {
            // A key still reserved means its object is still being built, so the reference loops
            // back and cannot be resolved.
            if (identityMap$$1.isReserved(identity$$0)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$0);
        } else {
            int reservation$$0 = identityMap$$1.reserve();
            appRating$$3 = new AppRating();
            identityMap$$1.put(reservation$$0, appRating$$3);
            // Any value other than 1 reads as false.
            boolean boolean$$0 = parcel$$3.readInt() == 1;
            InjectionUtil.setField(AppRating.class, appRating$$3, "ratingAccepted", boolean$$0);
            Long long$$0 = null;
            // Matches the markers from write: -1 leaves the field null, 1 means a long follows.
            if (parcel$$3.readInt() >= 0) {
                long$$0 = parcel$$3.readLong();
            }
            InjectionUtil.setField(AppRating.class, appRating$$3, "displayDate", long$$0);
            Long long$$1 = null;
            if (parcel$$3.readInt() >= 0) {
                long$$1 = parcel$$3.readLong();
            }
            InjectionUtil.setField(AppRating.class, appRating$$3, "id", long$$1);
            identityMap$$1.put(identity$$0, appRating$$3);
        }
        return appRating$$3;
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
