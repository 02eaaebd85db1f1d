/*
 * Writes an Rdv into an Android Parcel and rebuilds it, wrapping the object so it can go wherever
 * a Parcelable is required. The constructor stores the wrapped instance. writeToParcel passes it
 * to write with a fresh IdentityCollection, and CREATOR.createFromParcel calls read with another
 * fresh collection before wrapping the result. write and read reach Rdv's private fields by name
 * through InjectionUtil, so every field-name string must match a field declared in Rdv. Both
 * methods share one layout: an identity key first, then every field in one fixed order that read
 * must consume exactly as write produced it.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class Rdv$$Parcelable
        implements Parcelable, ParcelWrapper<com.jaldelix.entities.Rdv>
{

    /**
     * Instance carried by this wrapper; it is set once in the constructor and returned unchanged
     * by getParcel.
     */
    private com.jaldelix.entities.Rdv rdv$$0;

    public Rdv$$Parcelable(com.jaldelix.entities.Rdv rdv$$2) {
        rdv$$0 = rdv$$2;
    }
            
    @Override
    public void writeToParcel(Parcel parcel$$0, int flags) {
        // Each top-level write starts a new identity map, so no instance from an earlier parcel is
        // treated as already written.
        write(rdv$$0, parcel$$0, flags, new IdentityCollection());
    }

    /**
     * Writes the identity key and, the first time an instance is seen in identityMap, all of its
     * fields. Primitive fields go as a bare int or long, and boxed Long and Double fields get a
     * presence int before the value. Enums go as their name string, the boolean as 1 or 0, and the
     * Date through writeSerializable. Reordering, adding or removing a field here needs the same
     * change in read, or every later value is read at the wrong position.
     */
    public static void write(com.jaldelix.entities.Rdv rdv$$1, Parcel parcel$$1, int flags$$0, IdentityCollection identityMap$$0) {
        // getKey yields -1 for an instance not yet in the map, which selects the full-write branch
        // below.
        int identity$$1 = identityMap$$0.getKey(rdv$$1);
        if (identity$$1 != -1) {
            // The instance was already written with this map, so only its key is emitted, and read
            // resolves it back to the same object instead of building a copy.
            parcel$$1.writeInt(identity$$1);
        } else {
            // put registers the instance and returns its new key. The key is written first so that
            // read can record the object under the same key.
            parcel$$1.writeInt(identityMap$$0.put(rdv$$1));

            // writeString accepts null, so an absent punchline needs no presence flag.
            java.lang.String string$$0 = InjectionUtil.getField(java.lang.String.class, com.jaldelix.entities.Rdv.class, rdv$$1, "punchline");
            parcel$$1.writeString(string$$0);
            // Fields declared as primitive long in Rdv are written without a null flag, and read
            // takes them back with a plain readLong.
            java.lang.Long long$$0 = InjectionUtil.getField(java.lang.Long.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "timeAlarmStart");
            long unboxed$long$$0 = long$$0.longValue();
            parcel$$1.writeLong(unboxed$long$$0);
             com.jaldelix.entities.EnumMood mood$$0 = InjectionUtil.getField(com.jaldelix.entities.EnumMood.class, com.jaldelix.entities.Rdv.class, rdv$$1, "mood");
            // Enums travel by name(). A null mood becomes a null string, which read maps back to
            // null.
            parcel$$1 .writeString(mood$$0 == null ? null : mood$$0 .name());
            java.lang.Double double$$0 = InjectionUtil.getField(java.lang.Double.class, com.jaldelix.entities.Rdv.class, rdv$$1, "lng");
     // For a nullable Double, a marker of -1 means null and nothing more is written, while 1 is
     // followed by the value. For lng = 2.35 the parcel gets int 1 then double 2.35; for null it
     // gets only int -1.
     if( double$$0 == null) {
		parcel$$1.writeInt(-1);
	} else {
		parcel$$1. writeInt(1);
  		double unboxed$double$$0 = double$$0.doubleValue();
                parcel$$1.writeDouble(unboxed$double$$0);
	}

            java.lang.Integer int$$0 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "distance");
            int unboxed$int$$0 = int$$0 .intValue();
            parcel$$1.writeInt(unboxed$int$$0);
            java.lang.Integer int$$1 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "counterMatchingUpdateNewProfiles");
            int unboxed$int$$1 = int$$1.intValue();
            parcel$$1.writeInt(unboxed$int$$1);
            java.lang.Long long$$1 = InjectionUtil.getField(java.lang.Long.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "timeAlarmStop");
            long unboxed$long$$1 = long$$1.longValue();
            parcel$$1.writeLong(unboxed$long$$1);
            java.lang.Long long$$2 = InjectionUtil.getField(java.lang.Long.class, com.jaldelix.entities.Rdv.class, rdv$$1, "creationDate");
     // creationDate is boxed, so it uses the same presence-marker scheme as lng.
     if( long$$2 == null) {
		parcel$$1.writeInt(-1);
	} else {
		parcel$$1. writeInt(1);
  		long unboxed$long$$2 = long$$2.longValue();
                parcel$$1.writeLong(unboxed$long$$2);
	}

            java.lang.Integer int$$2 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "searchAgeMin");
            int unboxed$int$$2 = int$$2 .intValue();
            parcel$$1.writeInt(unboxed$int$$2);
             com.jaldelix.entities.EnumMoment enumMoment$$0 = InjectionUtil.getField(com.jaldelix.entities.EnumMoment.class, com.jaldelix.entities.Rdv.class, rdv$$1, "moment");
            // moment uses the same name-or-null encoding as mood.
            parcel$$1 .writeString(enumMoment$$0 == null ? null : enumMoment$$0 .name());
            java.lang.Long long$$3 = InjectionUtil.getField(java.lang.Long.class, com.jaldelix.entities.Rdv.class, rdv$$1, "idUser");
     // idUser is boxed and may be null, so it gets the -1/1 marker before the long.
     if( long$$3 == null) {
		parcel$$1.writeInt(-1);
	} else {
		parcel$$1. writeInt(1);
  		long unboxed$long$$3 = long$$3.longValue();
                parcel$$1.writeLong(unboxed$long$$3);
	}

            java.lang.Integer int$$3 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "idAlarmStop");
            int unboxed$int$$3 = int$$3.intValue();
            parcel$$1.writeInt(unboxed$int$$3);
            java.lang.Integer int$$4 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "counterStartedChats");
            int unboxed$int$$4 = int$$4.intValue();
            parcel$$1.writeInt(unboxed$int$$4);
            com.jaldelix.entities.EnumGender gender$$0 = InjectionUtil.getField(com.jaldelix.entities.EnumGender.class, com.jaldelix.entities.Rdv.class, rdv$$1, "searchGender");
            // searchGender uses the same name-or-null encoding as the other enum fields.
            parcel$$1.writeString(
                gender$$0 != null
                    ? gender$$0.name()
                    : null
            );
            java.lang.Long long$$4 = InjectionUtil.getField(java.lang.Long.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "timeLastUpdate");
            long unboxed$long$$4 = long$$4.longValue();
            parcel$$1.writeLong(unboxed$long$$4);
            java.lang.Integer int$$5 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "idAlarmSoon");
            int unboxed$int$$5 = int$$5.intValue();
            parcel$$1.writeInt(unboxed$int$$5);
            java.lang.Integer int$$6 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "searchAgeMax");
            int unboxed$int$$6 = int$$6.intValue();
            parcel$$1.writeInt(unboxed$int$$6);
            java.lang.Long long$$5 = InjectionUtil.getField(java.lang.Long.class, com.jaldelix.entities.Rdv.class, rdv$$1, "id");
     // id can be null (createRdv never sets it), so it needs the marker too; read restores null
     // when it sees -1.
     if( long$$5 == null) {
		parcel$$1.writeInt(-1);
	} else {
		parcel$$1. writeInt(1);
  		long unboxed$long$$5 = long$$5.longValue();
                parcel$$1.writeLong(unboxed$long$$5);
	}

            java.lang.Integer int$$7 = InjectionUtil.getField(java.lang.Integer.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "idAlarmStart");
            int unboxed$int$$7 = int$$7.intValue();
            parcel$$1.writeInt(unboxed$int$$7);
            java.lang.Boolean boolean$$0 = InjectionUtil.getField(java.lang.Boolean.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "hasReceivedMatchingUpdate");
            boolean unboxed$boolean$$0 = boolean$$0.booleanValue();
            // The boolean is stored as an int, 1 for true and 0 for false, to match read's test
            // for == 1.
            parcel$$1.writeInt(unboxed$boolean$$0 ? 1 : 0);
            java.util.Date date$$0 = InjectionUtil.getField(java.util.Date.class, com.jaldelix.entities.Rdv.class, rdv$$1, "day");
            // day is written as a Serializable object, which can also carry null.
            parcel$$1.writeSerializable(date$$0);
            java.lang.Double double$$1 = InjectionUtil.getField(java.lang.Double.class, com.jaldelix.entities.Rdv.class, rdv$$1, "lat");
     if( double$$1 == null) {
		parcel$$1.writeInt(-1);
	} else {
		parcel$$1. writeInt(1);
  		double unboxed$double$$1 = double$$1.doubleValue();
                parcel$$1.writeDouble(unboxed$double$$1);
	}

            java.lang.Long long$$6 = InjectionUtil.getField(java.lang.Long.TYPE, com.jaldelix.entities.Rdv.class, rdv$$1, "timeAlarmSoon");
            long unboxed$long$$6 = long$$6.longValue();
            // timeAlarmSoon is the last value written, and read must also finish with it before
            // registering the rebuilt object.
            parcel$$1.writeLong(unboxed$long$$6);
        }
    }

    @Override
    public com.jaldelix.entities.Rdv getParcel() {
        // Returns the wrapped instance itself, so the caller and the wrapper share one object.
        return rdv$$0;
    }

    /**
     * Rebuilds an Rdv from the layout produced by write. The leading int is the identity key, and
     * a key already in identityMap returns the stored object, so repeated references resolve to
     * one shared instance. For a new key, a key is reserved and a blank Rdv is built through its
     * no-argument constructor. Each field is then read in write's exact order and injected by
     * name.
     */
    public static com.jaldelix.entities.Rdv read(Parcel parcel$$3, IdentityCollection identityMap$$1) {
        int identity$$0 = parcel$$3.readInt();
        if (identityMap$$1.containsKey(identity$$0)) {
            if (identityMap$$1.isReserved(identity$$0)) {
                // A key that is present but only reserved belongs to an object still being built
                // higher up in this same read. Returning it would hand out a half-built instance,
                // so the read stops instead.
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return identityMap$$1.get(identity$$0);
        } else {
            // Reserving before any field is read marks this object as under construction, and the
            // reserved key is then bound to the new blank instance.
            int key$$0 = identityMap$$1.reserve();
            com.jaldelix.entities.Rdv rdv$$3 = new com.jaldelix.entities.Rdv();
            identityMap$$1.put(key$$0, rdv$$3);

            java.lang.String string$$1 = parcel$$3.readString();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "punchline", string$$1);
            java.lang.Long long$$7 = parcel$$3.readLong();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "timeAlarmStart", long$$7);
             String string$$2 = parcel$$3.readString();
            com.jaldelix.entities.EnumMood mood$$1 = ((string$$2 == null ? null : Enum.valueOf(com.jaldelix.entities.EnumMood.class, string$$2)));
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "mood", mood$$1);
             int int$$8 = parcel$$3.readInt();
            java.lang.Double double$$2 = null;
     // Any non-negative marker means a value follows. write emits only 1 or -1, so -1 is the null
     // case and leaves double$$2 null.
     if( int$$8 >= 0) {
		double unboxed$double$$2 = parcel$$3.readDouble();
                java.lang.Double double$$3 = unboxed$double$$2;
                double$$2 =  double$$3;
	}

            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "lng", double$$2);
            int int$$9 = parcel$$3.readInt();
            // Primitive int fields come back as bare ints with no marker, matching write.
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "distance", int$$9);
            int int$$10 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "counterMatchingUpdateNewProfiles", int$$10);
            java.lang.Long long$$8 = parcel$$3.readLong();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "timeAlarmStop", long$$8);
             int int$$11 = parcel$$3.readInt();
            java.lang.Long long$$9 = null;
     if( int$$11 >= 0) {
		long unboxed$long$$7 = parcel$$3.readLong();
                java.lang.Long long$$10 = unboxed$long$$7;
                long$$9 =  long$$10;
	}

            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "creationDate", long$$9);
            int int$$12 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "searchAgeMin", int$$12);
             String string$$3 = parcel$$3.readString();
            com.jaldelix.entities.EnumMoment enumMoment$$1 = ((string$$3 == null ? null : Enum.valueOf(com.jaldelix.entities.EnumMoment.class, string$$3)));
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "moment", enumMoment$$1);
             int int$$13 = parcel$$3.readInt();
            java.lang.Long long$$11 = null;
     if( int$$13 >= 0) {
		long unboxed$long$$8 = parcel$$3.readLong();
                java.lang.Long long$$12 = unboxed$long$$8;
                long$$11 =  long$$12;
	}

            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "idUser", long$$11);
            int int$$14 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "idAlarmStop", int$$14);
            int int$$15 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "counterStartedChats", int$$15);
             String string$$4 = parcel$$3.readString();
            com.jaldelix.entities.EnumGender gender$$1 = ((string$$4 != null)
                    ? Enum.valueOf(com.jaldelix.entities.EnumGender.class, string$$4)
                    : null);
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "searchGender", gender$$1);
            java.lang.Long long$$13 = parcel$$3.readLong();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "timeLastUpdate", long$$13);
            int int$$16 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "idAlarmSoon", int$$16);
            int int$$17 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "searchAgeMax", int$$17);
             int int$$18 = parcel$$3.readInt();
            java.lang.Long long$$14 = null;
     if( int$$18 >= 0) {
		long unboxed$long$$9 = parcel$$3.readLong();
                java.lang.Long long$$15 = unboxed$long$$9;
                long$$14 =  long$$15;
	}

            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "id", long$$14);
            int int$$19 = parcel$$3.readInt();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "idAlarmStart", int$$19);
            // Only an int of exactly 1 restores true; 0 or any other value reads as false.
            java.lang.Boolean boolean$$1 = null;boolean unboxed$boolean$$1 = parcel$$3.readInt() == 1;
                java.lang.Boolean boolean$$2 = unboxed$boolean$$1;
                boolean$$1 =  boolean$$2;
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "hasReceivedMatchingUpdate", boolean$$1);
            // The cast expects the serialized object to be a Date or null, which is what write
            // stores for day.
            java.util.Date date$$1 = ((java.util.Date)parcel$$3.readSerializable());
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "day", date$$1);
             int int$$20 = parcel$$3.readInt();
            java.lang.Double double$$4 = null;
     if( int$$20 >= 0) {
		double unboxed$double$$3 = parcel$$3.readDouble();
                java.lang.Double double$$5 = unboxed$double$$3;
                double$$4 =  double$$5;
	}

            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "lat", double$$4);
            java.lang.Long long$$16 = parcel$$3.readLong();
            InjectionUtil.setField(com.jaldelix.entities.Rdv.class, rdv$$3, "timeAlarmSoon", long$$16);
            // The finished object is recorded under the identity key read from the parcel, so
            // later references with that key return it.
            identityMap$$1.put(identity$$0, rdv$$3);
            return rdv$$3;
        }
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    /**
     * Android looks up this static CREATOR field to unparcel the type. It yields a wrapper, and
     * callers get the Rdv through getParcel.
     */
    public static final android.os.Parcelable.Creator<com.jaldelix.entities.Rdv$$Parcelable> CREATOR = new Creator<Rdv$$Parcelable>() {


        @Override
        public com.jaldelix.entities.Rdv$$Parcelable createFromParcel(Parcel parcel$$2) {
            // A fresh identity map per top-level read mirrors the fresh map used by writeToParcel.
            return new com.jaldelix.entities.Rdv$$Parcelable(read(parcel$$2, new IdentityCollection()));
        }

        @Override
        public Rdv$$Parcelable[] newArray(int size) {
            // Array factory required by Parcelable.Creator; its slots start out null.
            return new com.jaldelix.entities.Rdv$$Parcelable[size];
        }
    };
}
