/*
 * Copies a Renew into an Android Parcel and back through reflective field access. It follows the
 * same identity-key scheme as the other wrappers, so a repeated instance is written only as its
 * key. write and read handle renewTime, id, idRdv and idAlarm in that fixed order, so both methods
 * must change together.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Renew$$Parcelable implements Parcelable, ParcelWrapper<Renew>
{
    public static final Creator<Renew$$Parcelable> CREATOR = new Creator<Renew$$Parcelable>() {
        @Override
        public Renew$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Renew$$Parcelable(Renew$$Parcelable.read(parcel,new IdentityCollection()));
        }

        @Override
        public Renew$$Parcelable[] newArray(int i)
        {
            return new Renew$$Parcelable[i];
        }
    };
    private Renew renew$$0;

    public Renew$$Parcelable(Renew renew)
    {
        this.renew$$0 = renew;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        Renew$$Parcelable.write(this.renew$$0,parcel,flags,new IdentityCollection());
    }

    public static void write(Renew renew, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        int key= identityMap.getKey(renew);
        if (key!=-1)
        {
            parcel.writeInt(key);
            return;
        }
        // put assigns the next key to a first-seen instance, and that key precedes the fields so
        // read can match it.
        parcel.writeInt(identityMap.put(renew));
        // renewTime is a primitive long, so it is written bare with no null marker; idAlarm, being
        // an int, is handled the same way.
        parcel.writeLong(InjectionUtil.getField(long.class,Renew.class,renew,"renewTime").longValue());
        // id and idRdv may be null: -1 alone stands for null, or 1 is written followed by the long
        // value.
        if (InjectionUtil.getField(Long.class,Renew.class,renew,"id")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Renew.class,renew,"id").longValue());
        }
        if (InjectionUtil.getField(Long.class,Renew.class,renew,"idRdv")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Renew.class,renew,"idRdv").longValue());
        }
        parcel.writeInt(InjectionUtil.getField(int.class,Renew.class,renew,"idAlarm").intValue());
    }

    @Override
    public Renew getParcel()
    {
        return this.renew$$0;
    }

    public static Renew read(Parcel parcel, IdentityCollection identityMap)
    {
        int key= parcel.readInt();
        if (identityMap.containsKey(key))
        {
            // A reserved key means this Renew is still under construction, so reaching it again
            // signals a cycle and reading stops.
            if (identityMap.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return identityMap.get(key);
        }
        int reserve = identityMap.reserve();
        Renew renew = new Renew();
        identityMap.put(reserve, renew);
        InjectionUtil.setField(Renew.class,renew,"renewTime",parcel.readLong());
        Long id = null;
        if (parcel.readInt()<0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        InjectionUtil.setField(Renew.class,renew,"id",id);
        Long idRdv = null;
        if (parcel.readInt()<0) {
            idRdv = null;
        } else {
            idRdv = parcel.readLong();
        }
        InjectionUtil.setField(Renew.class,renew,"idRdv",idRdv);
        InjectionUtil.setField(Renew.class,renew,"idAlarm",parcel.readInt());
        // The finished Renew is stored under the parcel's key, so later references to that key
        // return this same object.
        identityMap.put(key, renew);
        return renew;
    }
}
