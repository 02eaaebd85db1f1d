/*
 * Wraps a Photo so Android can pass it through a Parcel, reading and writing its fields
 * reflectively through InjectionUtil. writeToParcel and the CREATOR each start a fresh
 * IdentityCollection and hand off to the static write and read. Each Photo begins with an int
 * identity key, so an instance met again in the same map is written as that key alone. The
 * remaining fields follow in a fixed order (idUser, idRdvMe, name, id, orderValue, url), and read
 * must consume them in that same order. Each nullable Long is preceded by a flag int: -1 for null,
 * or 1 followed by the long.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Photo$$Parcelable
    implements Parcelable, ParcelWrapper<Photo>
{

    /**
     * The wrapped Photo, handed back unchanged by getParcel.
     */
    private Photo photo$$0;
    public static final android.os.Parcelable.Creator<Photo$$Parcelable> CREATOR = new android.os.Parcelable.Creator<Photo$$Parcelable>() {


        public Photo$$Parcelable createFromParcel(Parcel parcel$$6)
        {
            // A new identity map per parcel means identity keys only resolve within this one read
            // call tree.
            return new Photo$$Parcelable(read(parcel$$6 , new IdentityCollection()));
        }

        public Photo$$Parcelable[] newArray(int size)
        {
            return new Photo$$Parcelable[size];
        }

    } ;

    public Photo$$Parcelable(Photo photo$$5)
    {
        photo$$0 = photo$$5;
    }

    public int describeContents()
    {
        return 0;
    }

    public void writeToParcel(Parcel parcel$$7, int flags)
    {
        write(photo$$0, parcel$$7, flags, new IdentityCollection());
    }

    public static void write(Photo photo$$3, Parcel parcel$$3, int flags, IdentityCollection identityMap$$2)
    {
        // A result of -1 means this Photo has not been written yet under this map, so its full
        // fields follow.
        int identity$$1 = identityMap$$2 .getKey(photo$$3);
        if (identity$$1 != -1)
        {
            parcel$$3 .writeInt(identity$$1);
        } else
        {
            // The new key is written before any field so read can register the instance under the
            // same key.
            parcel$$3 .writeInt(identityMap$$2 .put(photo$$3));
            if (InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "idUser") == null)
            {
                parcel$$3 .writeInt(-1);
            } else
            {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeLong(InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "idUser").longValue());
            }
            if (InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "idRdvMe") == null)
            {
                parcel$$3 .writeInt(-1);
            } else
            {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeLong(InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "idRdvMe").longValue());
            }
            parcel$$3 .writeString(InjectionUtil.getField(java.lang.String.class, Photo.class, photo$$3, "name"));
            if (InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "id") == null)
            {
                parcel$$3 .writeInt(-1);
            } else
            {
                parcel$$3 .writeInt(1);
                parcel$$3 .writeLong(InjectionUtil.getField(java.lang.Long.class, Photo.class, photo$$3, "id").longValue());
            }
            // orderValue is a primitive int, so it has no null flag and is always written as one
            // int.
            parcel$$3 .writeInt(InjectionUtil.getField(java.lang.Integer.TYPE, Photo.class, photo$$3, "orderValue").intValue());
            parcel$$3 .writeString(InjectionUtil.getField(java.lang.String.class, Photo.class, photo$$3, "url"));
        }
    }

    public Photo getParcel()
    {
        return photo$$0;
    }

    public static Photo read(Parcel parcel$$4, IdentityCollection identityMap$$1)
    {
        // The leading int is the identity key that write emitted first.
        int startIdentity$$0 = parcel$$4 .readInt();
        if (identityMap$$1 .containsKey(startIdentity$$0))
        {
            // A key that is still reserved belongs to a Photo whose read has not finished, so
            // returning it would hand out a half-built object.
            if (identityMap$$1 .isReserved(startIdentity$$0))
            {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1 .get(startIdentity$$0);
        }
        // The new Photo is registered before its fields are read, so a key seen again during this
        // read is caught by the reserved check above.
        int identity$$2 = identityMap$$1 .reserve();
        Photo photo$$2 = new Photo();
        identityMap$$1 .put(identity$$2, photo$$2);
        java.lang.Long long0$$0;
        java.lang.Long long1$$0;
        java.lang.Long long2$$0;
        // Any negative flag reads as null, matching the -1 that write emits; otherwise a long
        // follows.
        if (parcel$$4 .readInt() < 0)
        {
            long0$$0 = null;
        } else
        {
            long0$$0 = parcel$$4 .readLong();
        }
        InjectionUtil.setField(Photo.class, photo$$2, "idUser", long0$$0);
        if (parcel$$4 .readInt() < 0)
        {
            long1$$0 = null;
        } else
        {
            long1$$0 = parcel$$4 .readLong();
        }
        InjectionUtil.setField(Photo.class, photo$$2, "idRdvMe", long1$$0);
        InjectionUtil.setField(Photo.class, photo$$2, "name", parcel$$4 .readString());
        if (parcel$$4 .readInt() < 0)
        {
            long2$$0 = null;
        } else
        {
            long2$$0 = parcel$$4 .readLong();
        }
        InjectionUtil.setField(Photo.class, photo$$2, "id", long2$$0);
        InjectionUtil.setField(Photo.class, photo$$2, "orderValue", parcel$$4 .readInt());
        InjectionUtil.setField(Photo.class, photo$$2, "url", parcel$$4 .readString());
        // Later occurrences of this key in the same parcel return this exact instance instead of a
        // copy.
        identityMap$$1 .put(startIdentity$$0, photo$$2);
        return photo$$2;
    }

}
