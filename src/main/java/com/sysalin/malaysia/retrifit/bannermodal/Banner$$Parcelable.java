/*
 * Turns a Banner into Parcel data and back, so Banner can travel in intents. writeToParcel and
 * CREATOR each start a new IdentityCollection, so a repeated instance is recognised only within
 * one write or one read. read must take values in exactly the order write puts them: the identity
 * key, then id, title, bannerType, details and errorMessage.
 */
package com.sysalin.malaysia.retrifit.bannermodal;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

/**
 * Parcelable wrapper for Banner. Fields are copied by reflection under their Java names, so
 * each name string must match a field in Banner.
 */
public class Banner$$Parcelable
    implements Parcelable, ParcelWrapper<Banner>
{

    private Banner banner;
    /**
     * Android finds this static field by name to rebuild the wrapper from a parcel.
     */
    public final static Parcelable.Creator<Banner$$Parcelable> CREATOR = new Parcelable.Creator<Banner$$Parcelable>() {


        public Banner$$Parcelable createFromParcel(Parcel parcel) {
            return new Banner$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public Banner$$Parcelable[] newArray(int size) {
            return new Banner$$Parcelable[size] ;
        }

    }
    ;

    public Banner$$Parcelable(Banner banner) {
        this.banner = banner;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(banner, parcel, flags, new IdentityCollection());
    }

    /**
     * An instance already written in this pass is written as its key alone. A new instance gets a
     * new key followed by 5 strings in a fixed order.
     */
    public static void write(Banner banner, Parcel parcel, int flags, IdentityCollection identity) {
        int identityKey = identity.getKey(banner);
        // A key other than -1 means this banner was already written in this pass, so only its key
        // goes out.
        if ( identityKey !=  -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(banner));
            parcel.writeString((((String) InjectionUtil.getField(String.class, Banner.class, banner, "id"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, Banner.class, banner, "title"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, Banner.class, banner, "bannerType"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, Banner.class, banner, "details"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, Banner.class, banner, "errorMessage"))));
        }
    }

    public Banner getParcel() {
        return banner;
    }

    public static Banner read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        // A known key is a back-reference. A key still marked reserved belongs to an instance that
        // is not finished yet, so it cannot be returned.
        if (identity .containsKey(identityKey)) {
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((Banner)identity.get(identityKey));
        } else {
            int assignedIdentity = identity.reserve();
            Banner banner = new Banner();
            // The new banner is stored under its reserved slot before any field is read.
            identity.put(assignedIdentity, banner);
            // The parcel strings carry no names, so these reads must follow the order of the
            // writes in write; swapping two lines would put the title into id.
            InjectionUtil.setField(Banner.class, banner, "id", ((String) parcel.readString()));
            InjectionUtil.setField(Banner.class, banner, "title", ((String) parcel.readString()));
            InjectionUtil.setField(Banner.class, banner, "bannerType", ((String) parcel.readString()));
            InjectionUtil.setField(Banner.class, banner, "details", ((String) parcel.readString()));
            InjectionUtil.setField(Banner.class, banner, "errorMessage", ((String) parcel.readString()));
            // The banner is also stored under the key read from the parcel, so a later
            // back-reference with that key returns this instance.
            identity.put(identityKey, banner);
            return banner;
        }
    }

}
