/*
 * Copies a Profile into an Android Parcel and back, field by field, reading and writing its
 * private fields by reflection through InjectionUtil. write emits the fields in one fixed sequence
 * and read consumes them in exactly that sequence, so the two must change together. An
 * IdentityCollection is threaded through both directions and handed on to Photo$$Parcelable for
 * the photos, so an object reached twice in one parcel is written once and later written only as
 * its key. On reading, that key brings back the same instance.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Profile$$Parcelable implements Parcelable, ParcelWrapper<Profile>
{
    /**
     * Android calls this to rebuild wrappers from a parcel; each rebuild starts a new
     * IdentityCollection, so shared instances are only matched within one parcel.
     */
    public static final Creator<Profile$$Parcelable> CREATOR = new Creator<Profile$$Parcelable>() {
        @Override
        public Profile$$Parcelable createFromParcel(Parcel parcel)
        {
            return new Profile$$Parcelable(Profile$$Parcelable.read(parcel,new IdentityCollection()));
        }

        @Override
        public Profile$$Parcelable[] newArray(int i)
        {
            return new Profile$$Parcelable[i];
        }
    };
    private Profile profile$$0;

    public Profile$$Parcelable(Profile profile)
    {
        this.profile$$0 = profile;
    }

    @Override
    public int describeContents()
    {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags)
    {
        // A fresh identity map per top-level write means repeated references are detected only
        // inside this one parcel, not across separate writes.
        Profile$$Parcelable.write(this.profile$$0,parcel,flags,new IdentityCollection());
    }

    public static void write(Profile profile, Parcel parcel, int flags, IdentityCollection identityMap)
    {
        // getKey returns -1 for an instance not yet written; any other value means it was already
        // written earlier in this parcel.
        int key= identityMap.getKey(profile);
        if (key!=-1)
        {
            // A repeat occurrence is written as its key alone, with no fields; read sees a known
            // key and returns the instance it already built.
            parcel.writeInt(key);
            return;
        }
        // The new key is written ahead of the fields so read can register the instance under it.
        parcel.writeInt(identityMap.put(profile));
        // Nullable Long layout: -1 alone for null, or 1 followed by the value, so 1000 becomes the
        // int 1 then the long 1000. read only checks whether the marker is negative.
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"msgLastTime")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class, Profile.class, profile, "msgLastTime").longValue());
        }
        // Strings go straight to writeString, which also carries null.
        parcel.writeString(InjectionUtil.getField(String.class,Profile.class,profile,"msgLastText"));
        parcel.writeString(InjectionUtil.getField(String.class,Profile.class,profile,"punchline"));
        // The Date is written with writeSerializable, and read casts it back.
        parcel.writeSerializable(InjectionUtil.getField(Date.class,Profile.class,profile,"birthdate"));
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"idRdvMe")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Profile.class,profile,"idRdvMe").longValue());
        }
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"creationTime")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Profile.class,profile,"creationTime").longValue());
        }
        // Booleans travel as 1 or 0, and read treats only 1 as true.
        parcel.writeInt(InjectionUtil.getField(boolean.class, Profile.class, profile, "msgLastUnread").booleanValue() ? 1 : 0);
        parcel.writeString(InjectionUtil.getField(String.class,Profile.class,profile,"description"));
        // The photo list is written as -1 when null, otherwise as its size followed by each photo;
        // an empty list writes 0 and no photos, so it is restored as an empty list rather than
        // null.
        if (InjectionUtil.getField(new InjectionUtil.GenericType<List<Photo>>(),Profile.class,profile,"photos")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(InjectionUtil.getField(new InjectionUtil.GenericType<List<Photo>>(),Profile.class,profile,"photos").size());
            // Each photo shares this identity map, so a Photo instance that appears twice is
            // written in full only once.
            for (Photo photo: InjectionUtil.getField(new InjectionUtil.GenericType<List<Photo>>(),Profile.class,profile,"photos"))
                Photo$$Parcelable.write(photo,parcel,flags,identityMap);
        }
        parcel.writeInt(InjectionUtil.getField(boolean.class, Profile.class, profile, "seen").booleanValue() ? 1 : 0);
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"idUser")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Profile.class,profile,"idUser").longValue());
        }
        parcel.writeString(InjectionUtil.getField(String.class,Profile.class,profile,"nickname"));
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"id")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Profile.class,profile,"id").longValue());
        }
        parcel.writeString(InjectionUtil.getField(String.class,Profile.class,profile,"idChat"));
        if (InjectionUtil.getField(Long.class,Profile.class,profile,"idRdv")==null) {
            parcel.writeInt(-1);
        } else {
            parcel.writeInt(1);
            parcel.writeLong(InjectionUtil.getField(Long.class,Profile.class,profile,"idRdv").longValue());
        }
    }

    @Override
    public Profile getParcel()
    {
        return this.profile$$0;
    }

    public static Profile read(Parcel parcel, IdentityCollection identityMap)
    {
        int key= parcel.readInt();
        // A known key is either a finished instance, which is returned as a shared reference, or
        // one still reserved while it is being built, which means a cycle that cannot be resolved.
        if (identityMap.containsKey(key))
        {
            if (identityMap.isReserved(key))
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            return identityMap.get(key);
        }
        // The empty Profile is registered under a reserved slot before any field is read, so
        // nested reads that reach it during construction find it in the map.
        int reserve = identityMap.reserve();
        Profile profile = new Profile();
        identityMap.put(reserve, profile);
        Long msgLastTime = null;
        // A negative marker means null and nothing else follows; otherwise one long follows. This
        // mirrors the -1 or 1 marker from write.
        if (parcel.readInt()<0) {
            msgLastTime = null;
        } else {
            msgLastTime = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"msgLastTime",msgLastTime);
        InjectionUtil.setField(Profile.class,profile,"msgLastText",parcel.readString());
        InjectionUtil.setField(Profile.class,profile,"punchline",parcel.readString());
        InjectionUtil.setField(Profile.class,profile,"birthdate",(java.util.Date)parcel.readSerializable());
        Long idRdvMe = null;
        if (parcel.readInt()<0) {
            idRdvMe = null;
        } else {
            idRdvMe = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"idRdvMe",idRdvMe);
        Long creationTime = null;
        if (parcel.readInt()<0) {
            creationTime = null;
        } else {
            creationTime = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"creationTime",creationTime);
        InjectionUtil.setField(Profile.class, profile, "msgLastUnread", parcel.readInt() == 1);
        InjectionUtil.setField(Profile.class,profile,"description",parcel.readString());
        List<Photo> photos = null;
        // A size of -1 gives a null list; 0 gives an empty list and reads no photos.
        int size = parcel.readInt();
        if (size<0) {
            photos = null;
        } else {
            photos = new ArrayList<Photo>(size);
            for (int i = 0; i < size; i++)
            {
                // Photos are read with the same identity map, so a photo key seen earlier resolves
                // to the instance already built.
                Photo photo = Photo$$Parcelable.read(parcel, identityMap);
                photos.add(photo);
            }
        }
        InjectionUtil.setField(Profile.class,profile,"photos",photos);
        InjectionUtil.setField(Profile.class, profile, "seen", parcel.readInt() == 1);
        Long idUser = null;
        if (parcel.readInt()<0) {
            idUser = null;
        } else {
            idUser = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"idUser",idUser);
        InjectionUtil.setField(Profile.class,profile,"nickname",parcel.readString());
        Long id = null;
        if (parcel.readInt()<0) {
            id = null;
        } else {
            id = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"id",id);
        InjectionUtil.setField(Profile.class,profile,"idChat",parcel.readString());
        Long idRdv = null;
        if (parcel.readInt()<0) {
            idRdv = null;
        } else {
            idRdv = parcel.readLong();
        }
        InjectionUtil.setField(Profile.class,profile,"idRdv",idRdv);
        // Storing the finished profile under the key read from the parcel lets later occurrences
        // of that key in this parcel return this same instance.
        identityMap.put(key, profile);
        return profile;
    }
}
