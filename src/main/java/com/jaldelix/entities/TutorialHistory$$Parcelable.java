/*
 * Wraps a TutorialHistory so it can travel through an Android Parcel. writeToParcel and CREATOR
 * hand off to the static write and read methods, which share an IdentityCollection so that an
 * instance met twice is written in full once and after that only as a key. Fields are accessed
 * reflectively in a fixed order (identity key, id marker, id, tutorial), and read must consume
 * them in exactly that order.
 */
package com.jaldelix.entities;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class TutorialHistory$$Parcelable implements Parcelable, ParcelWrapper<com.jaldelix.entities.TutorialHistory>
{
	public static final Parcelable.Creator<TutorialHistory$$Parcelable> CREATOR = new Parcelable.Creator<TutorialHistory$$Parcelable>()
	{
		@Override
		public TutorialHistory$$Parcelable createFromParcel(final Parcel parcel)
		{
			return new TutorialHistory$$Parcelable(read(parcel, new IdentityCollection()));
		}

		@Override
		public TutorialHistory$$Parcelable[] newArray(final int size)
		{
			return new TutorialHistory$$Parcelable[size];
		}
	};

	private TutorialHistory tutorialHistory;

	public TutorialHistory$$Parcelable(final TutorialHistory wrapped)
	{
		this.tutorialHistory = wrapped;
	}

	@Override
	public void writeToParcel(final Parcel parcel, final int flags)
	{
		write(tutorialHistory, parcel, flags, new IdentityCollection());
	}

	public static void write(final TutorialHistory history, final Parcel parcel, final int flags, final IdentityCollection identity)
	{
		// getKey gives -1 for an instance not yet written in this pass; a known instance is
		// written as its key alone, and the reader then returns the object it already built.
		final int identityKey = identity.getKey(history);
		if (identityKey != -1)
		{
			parcel.writeInt(identityKey);
		}
		else
		{
			// The instance is registered before its fields are written, so any later reference to
			// it in the same pass resolves to this key.
			final int newKey = identity.put(history);
			parcel.writeInt(newKey);
			// -1 marks a null id, 1 a present one
			if (InjectionUtil.getField(java.lang.Long.class, com.jaldelix.entities.TutorialHistory.class, history, "id") == null) 
			{ 
				parcel.writeInt(-1);
			} 
			else 
			{ 
				parcel.writeInt(1);
				parcel.writeLong(InjectionUtil.getField(java.lang.Long.class, com.jaldelix.entities.TutorialHistory.class, history, "id").longValue());
			}
			parcel.writeString(InjectionUtil.getField(java.lang.String.class, com.jaldelix.entities.TutorialHistory.class, history, "tutorial"));
		}
	}

	@Override
	public com.jaldelix.entities.TutorialHistory getParcel()
	{
		return tutorialHistory;
	}

	public static com.jaldelix.entities.TutorialHistory read(final Parcel parcel, final IdentityCollection identity)
	{
		final int identityKey = parcel.readInt();
    if (identity.containsKey(identityKey))
    {
      if (identity.isReserved(identityKey))
      {
        throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
      }
      return identity.get(identityKey);
    }
    // A reserved key seen again while its object is still being built means a reference loop,
    // which the check above rejects.
    final int reservation = identity.reserve();
    final TutorialHistory history;
    history = new TutorialHistory();
      identity.put(reservation, history);
    final Long id;
    // Mirrors the marker written by write: a negative value means a null id and no long follows;
    // for example, 1 followed by 42 gives id 42.
    if (parcel.readInt() < 0)
    {
      id = null;
    }
    else
    {
      id = parcel.readLong();
    }
    InjectionUtil.setField(com.jaldelix.entities.TutorialHistory.class, history, "id", id);
    InjectionUtil.setField(com.jaldelix.entities.TutorialHistory.class, history, "tutorial", parcel.readString());
    // Storing under the key read from the parcel lets later references to that key return this
    // same instance.
    identity.put(identityKey, history);
    return history;
	}

	@Override
	public int describeContents()
	{
		return 0;
	}
}
