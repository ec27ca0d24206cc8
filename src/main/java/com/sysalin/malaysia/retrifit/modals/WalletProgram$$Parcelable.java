/*
 * Writes a WalletProgram into an Android Parcel and rebuilds it, keeping object identity within
 * one pass. write records each instance once in an IdentityCollection: a repeat writes only its
 * key, and a new one writes its key followed by fourteen strings. read mirrors this, returning the
 * already-built instance for a known key and otherwise creating a WalletProgram and filling the
 * same fourteen fields in the same order. CREATOR and writeToParcel each start a fresh
 * IdentityCollection, so identities are shared only within a single write or read.
 */
package com.sysalin.malaysia.retrifit.modals;

import android.os.Parcel;
import android.os.Parcelable;

import org.parceler.IdentityCollection;
import org.parceler.InjectionUtil;
import org.parceler.ParcelWrapper;
import org.parceler.ParcelerRuntimeException;

public class WalletProgram$$Parcelable
    implements Parcelable, ParcelWrapper<WalletProgram>
{

    private WalletProgram program;
    /**
     * Used by the platform to recreate the wrapper; each unparcel starts with an empty
     * IdentityCollection, so keys are matched only against objects met earlier in that same read.
     */
    public final static Parcelable.Creator<WalletProgram$$Parcelable> CREATOR = new Parcelable.Creator<WalletProgram$$Parcelable>() {


        public WalletProgram$$Parcelable createFromParcel(Parcel parcel) {
            return new WalletProgram$$Parcelable(read(parcel, new IdentityCollection()));
        }

        public WalletProgram$$Parcelable[] newArray(int size) {
            return new WalletProgram$$Parcelable[size] ;
        }

    }
    ;

    public WalletProgram$$Parcelable(WalletProgram program) {
        this.program = program;
    }

    public int describeContents() {
        return  0 ;
    }

    public void writeToParcel(Parcel parcel, int flags) {
        write(program, parcel, flags, new IdentityCollection());
    }

    /**
     * Field order here is the wire format: read consumes the strings in exactly this sequence, so
     * adding, removing or reordering a field must be done in both methods. Private fields are read
     * by name through InjectionUtil, so renaming a field in WalletProgram means changing its
     * string here too; serialNo is package-visible and is read directly. Example: writing the same
     * program twice in one pass produces a key and fourteen strings, then only that key again.
     */
    public static void write(WalletProgram program, Parcel parcel, int flags, IdentityCollection identity) {
        // -1 means this instance has not been written yet in the current pass.
        int identityKey = identity.getKey(program);
        if ( identityKey !=  -1) {
            parcel.writeInt(identityKey);
        } else {
            parcel.writeInt(identity.put(program));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "member_id"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programType"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "countryIndex"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programBackgroundImgURL"))));
            parcel.writeString((((String) program.serialNo )));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programPoints"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "merchantName"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programTitle"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programExpiryDate"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "merchantId"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programCategory"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "programId"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "cardStatus"))));
            parcel.writeString((((String) InjectionUtil.getField(String.class, WalletProgram.class, program, "staffId"))));
        }
    }

    public WalletProgram getParcel() {
        return program;
    }

    /**
     * Consumes the int key first; a key seen earlier in this pass returns that same instance
     * without reading strings, so shared references come back shared.
     */
    public static WalletProgram read(Parcel parcel, IdentityCollection identity) {
        int identityKey = parcel.readInt();
        if (identity .containsKey(identityKey)) {
            // A reserved key means its object is still being built, so the parcel refers back to
            // an unfinished instance; reading cannot continue and it throws.
            if (identity.isReserved(identityKey)) {
                throw new ParcelerRuntimeException("An instance loop was detected whild building Parcelable and deseralization cannot continue.  This error is most likely due to using @ParcelConstructor or @ParcelFactory.");
            }
            return ((WalletProgram)identity.get(identityKey));
        } else {
            // The new object is stored under a reserved slot before any field is read, so the
            // collection already holds it while its fields are being filled.
            int assignedIdentity = identity.reserve();
            WalletProgram program = new WalletProgram();
            identity.put(assignedIdentity, program);
            InjectionUtil.setField(WalletProgram.class, program, "member_id", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programType", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "countryIndex", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programBackgroundImgURL", ((String) parcel.readString()));
            program.serialNo = (((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programPoints", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "merchantName", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programTitle", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programExpiryDate", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "merchantId", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programCategory", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "programId", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "cardStatus", ((String) parcel.readString()));
            InjectionUtil.setField(WalletProgram.class, program, "staffId", ((String) parcel.readString()));
            // Also registers the instance under the key taken from the parcel, which is the key a
            // later repeat in the parcel will look up.
            identity.put(identityKey, program);
            return program;
        }
    }

}
