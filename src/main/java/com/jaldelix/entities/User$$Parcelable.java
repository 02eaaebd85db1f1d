/*
 * Flattens a User into an Android Parcel and rebuilds it, reading and setting each private field
 * through InjectionUtil reflection. writeToParcel starts a fresh IdentityCollection and hands it
 * to write, and CREATOR starts another and hands it to read. The nested AppRating goes through
 * AppRating$$Parcelable with the same collection, so an instance met twice is written once and
 * afterwards referred to by its integer key. read must consume values in exactly the order write
 * emits them, so any field added, removed or reordered in one method must be changed the same way
 * in the other.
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

public class User$$Parcelable
    implements Parcelable, ParcelWrapper<com.jaldelix.entities.User>
{

  /**
   * Wrapped User, written by writeToParcel and returned unchanged by getParcel.
   */
  private com.jaldelix.entities.User user$$0;

  public User$$Parcelable (com.jaldelix.entities.User user$$2) {
    user$$0 = user$$2;
  }

  @Override
  public void writeToParcel(Parcel parcel$$2, int flags) {
    // Every top-level write starts from an empty identity collection, matching the empty one
    // CREATOR gives read, so keys on both sides count from the same start.
    User$$Parcelable.write(user$$0, parcel$$2, flags, new IdentityCollection());
  }

  public static void write(com.jaldelix.entities.User user$$1, Parcel parcel$$3, int flags, IdentityCollection identity$$0) {
    // getKey yields -1 when this instance has not yet been written into this parcel.
    int identity$$1 = identity$$0.getKey(user$$1);
    if (identity$$1 != -1) {
      // A repeated instance is stored as its key alone, so read hands back the object it already
      // built instead of a copy, and a reference loop through appRating does not recurse forever.
      parcel$$3 .writeInt(identity$$1 ); return;
    } else {
      // A first occurrence writes its newly assigned key ahead of the fields; read stores the
      // rebuilt object under that key.
      parcel$$3 .writeInt(identity$$0 .put(user$$1));
    }
    parcel$$3 .writeString(InjectionUtil.<String>getField(String.class, com.jaldelix.entities.User.class, user$$1, "punchline"));
    // The Date goes through Java serialization and is cast back to Date in read.
    parcel$$3 .writeSerializable((InjectionUtil.<Date>getField(Date.class, com.jaldelix.entities.User.class, user$$1, "birthdate")));
    // Enums travel as their constant name, or a null string for null; read maps the name back with
    // Enum.valueOf, which throws if the name is not a constant of that enum.
    parcel$$3 .writeString((
    ((InjectionUtil.<EnumGender>getField(EnumGender.class, com.jaldelix.entities.User.class, user$$1, "gender") == null) ? null :     InjectionUtil.<EnumGender>getField(EnumGender.class, com.jaldelix.entities.User.class, user$$1, "gender").name())
  ));



    parcel$$3 .writeDouble(InjectionUtil.<Double>getField(double.class, com.jaldelix.entities.User.class, user$$1, "lng"));
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "searchDistance"));
    parcel$$3 .writeString(InjectionUtil.<String>getField(String.class, com.jaldelix.entities.User.class, user$$1, "description"));
    // A null list is written as count -1; otherwise the count comes first, then one name per
    // element. For example, a two-entry list writes 2 and two strings, while an empty list writes
    // 0 and reads back as an empty list, not null.
    if (InjectionUtil.<List<EnumTutorialHistory>>getField(new InjectionUtil.GenericType<List<EnumTutorialHistory>>(), com.jaldelix.entities.User.class, user$$1, "tutorialHistoryList") == null) {
      parcel$$3 .writeInt(-1);
    } else {
      parcel$$3 .writeInt(InjectionUtil.<List<EnumTutorialHistory>>getField(new InjectionUtil.GenericType<List<EnumTutorialHistory>>(), com.jaldelix.entities.User.class, user$$1, "tutorialHistoryList").size());
      for (EnumTutorialHistory value : InjectionUtil.<List<EnumTutorialHistory>>getField(new InjectionUtil.GenericType<List<EnumTutorialHistory>>(), com.jaldelix.entities.User.class, user$$1, "tutorialHistoryList")) {
        parcel$$3 .writeString((
        ((value == null) ? null :     value.name())
  ));



      }
    }
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "counterMaxChatsToStart"));
    // Booleans are written as 1 or 0, and read treats only 1 as true.
    parcel$$3 .writeInt((InjectionUtil.<Boolean>getField(boolean.class, com.jaldelix.entities.User.class, user$$1, "notifNewMessage")) ?1:0);
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "searchAgeMin"));
    parcel$$3 .writeInt((InjectionUtil.<Boolean>getField(boolean.class, com.jaldelix.entities.User.class, user$$1, "notifUpdatedRdvProfiles")) ?1:0);
    parcel$$3 .writeInt((InjectionUtil.<Boolean>getField(boolean.class, com.jaldelix.entities.User.class, user$$1, "notifRdvStarted")) ?1:0);
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "cptRenewsNotified"));
    parcel$$3 .writeInt((InjectionUtil.<Boolean>getField(boolean.class, com.jaldelix.entities.User.class, user$$1, "notifRenewToken")) ?1:0);
    parcel$$3 .writeString((
    ((InjectionUtil.<EnumGender>getField(EnumGender.class, com.jaldelix.entities.User.class, user$$1, "searchGender") == null) ? null :     InjectionUtil.<EnumGender>getField(EnumGender.class, com.jaldelix.entities.User.class, user$$1, "searchGender").name())
  ));



    parcel$$3 .writeString(InjectionUtil.<String>getField(String.class, com.jaldelix.entities.User.class, user$$1, "nickname"));
    // The rating shares this identity collection, so one AppRating reachable from several places
    // is written in full only once.
    AppRating$$Parcelable.write(InjectionUtil.<AppRating>getField(AppRating.class, com.jaldelix.entities.User.class, user$$1, "appRating"), parcel$$3, flags, identity$$0);
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "searchAgeMax"));
    // The nullable id gets a marker first: -1 for null, or 1 followed by the long value; read
    // treats any non-negative marker as present.
    if (InjectionUtil.<Long>getField(Long.class, com.jaldelix.entities.User.class, user$$1, "id") == null) {
      parcel$$3 .writeInt(-1);
    } else {
      parcel$$3 .writeInt(1);
      parcel$$3 .writeLong(InjectionUtil.<Long>getField(Long.class, com.jaldelix.entities.User.class, user$$1, "id"));
    }
    parcel$$3 .writeInt(InjectionUtil.<Integer>getField(int.class, com.jaldelix.entities.User.class, user$$1, "counterMaxRdvsToCreate"));
    parcel$$3 .writeDouble(InjectionUtil.<Double>getField(double.class, com.jaldelix.entities.User.class, user$$1, "lat"));
    parcel$$3 .writeString((
    ((InjectionUtil.<EnumStatus>getField(EnumStatus.class, com.jaldelix.entities.User.class, user$$1, "status") == null) ? null :     InjectionUtil.<EnumStatus>getField(EnumStatus.class, com.jaldelix.entities.User.class, user$$1, "status").name())
  ));



  }

  @Override
  public int describeContents() {
    // Returns 0, reporting no special contents such as file descriptors.
    return  0;
  }

  @Override
  public com.jaldelix.entities.User getParcel() {
    return user$$0;
  }

  public static final Parcelable.Creator<User$$Parcelable> CREATOR = new Parcelable.Creator<User$$Parcelable>() {
    public com.jaldelix.entities.User$$Parcelable createFromParcel(Parcel parcel$$4) {
      // Each unparcel begins with a new identity collection, mirroring writeToParcel.
      return new com.jaldelix.entities.User$$Parcelable(read(parcel$$4, new org.parceler.IdentityCollection()));
    }

    public com.jaldelix.entities.User$$Parcelable[] newArray(int size) {
      return new com.jaldelix.entities.User$$Parcelable[size];
    }

  };

  /**
   * Reads the key written by write; a known key returns the instance already built, and otherwise
   * a new User is created and filled field by field in the same order write used.
   */
  public static com.jaldelix.entities.User read(Parcel parcel$$6, IdentityCollection identity$$3) {
    int identity$$4 = parcel$$6 .readInt();
    if (identity$$3 .containsKey(identity$$4)) {
      // A key that the collection reports as reserved points at an instance whose construction has
      // not finished, so reading stops with an exception rather than return it.
      if (identity$$3 .isReserved(identity$$4)) {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory."
      );
      }
      return identity$$3 .get(identity$$4);
    }
    else {
      // The empty User is registered under a reservation before any field is read, so a
      // back-reference reached while reading appRating resolves to this same instance.
      int reservation$$0 = identity$$3 .reserve();
      com.jaldelix.entities.User user$$3 = new com.jaldelix.entities.User();
      identity$$3 .put(reservation$$0, user$$3);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "punchline", parcel$$6 .readString());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "birthdate", (Date) parcel$$6 .readSerializable());
      String tmp$$0 = parcel$$6 .readString();
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "gender", (tmp$$0 == null)?null:Enum.valueOf(EnumGender.class, tmp$$0));
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "lng", parcel$$6 .readDouble());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "searchDistance", parcel$$6 .readInt());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "description", parcel$$6 .readString());
      int int$$2 = parcel$$6 .readInt();
      List<EnumTutorialHistory> list$$1;
      // A negative count restores null, matching the -1 that write emits for a null list.
      if (int$$2 < 0) {
        list$$1 = null;
      } else {
        // The count read sizes the list, and the loop reads exactly that many names, turning each
        // null string back into a null element.
        list$$1 = new ArrayList<EnumTutorialHistory>(int$$2);

        for (int int$$1 = 0; int$$1 < int$$2; int$$1++){
          String tmp$$2 = parcel$$6 .readString();
          list$$1 .add(((tmp$$2 == null)?null:Enum.valueOf(EnumTutorialHistory.class, tmp$$2)));
        }
      }
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "tutorialHistoryList", list$$1);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "counterMaxChatsToStart", parcel$$6 .readInt());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "notifNewMessage", parcel$$6 .readInt()==1);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "searchAgeMin", parcel$$6 .readInt());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "notifUpdatedRdvProfiles", parcel$$6 .readInt()==1);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "notifRdvStarted", parcel$$6 .readInt()==1);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "cptRenewsNotified", parcel$$6 .readInt());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "notifRenewToken", parcel$$6 .readInt()==1);
      String tmp$$4 = parcel$$6 .readString();
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "searchGender", (tmp$$4 == null)?null:Enum.valueOf(EnumGender.class, tmp$$4));
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "nickname", parcel$$6 .readString());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "appRating", AppRating$$Parcelable.read(parcel$$6, identity$$3));
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "searchAgeMax", parcel$$6 .readInt());
      Long long$$1 = null;
      // The id stays null when the marker is negative.
      if (parcel$$6 .readInt() >= 0) {
        long$$1 = parcel$$6 .readLong();
      }
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "id", long$$1);
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "counterMaxRdvsToCreate", parcel$$6 .readInt());
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "lat", parcel$$6 .readDouble());
      String tmp$$6 = parcel$$6 .readString();
      InjectionUtil.setField(com.jaldelix.entities.User.class, user$$3, "status", (tmp$$6 == null)?null:Enum.valueOf(EnumStatus.class, tmp$$6));
      // Maps the key read at the start to the finished user, so later occurrences of that key
      // return it.
      identity$$3 .put(identity$$4, user$$3);
      return user$$3;
    }
  }

}
