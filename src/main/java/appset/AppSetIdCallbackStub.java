/*
 * Receives the answer to an app set ID request as a Binder callback and settles completionSource
 * with it. The descriptor attached in the constructor lets callers in the same process get this
 * object back, and it is checked on each incoming call. Transaction 1 reads an optional Status and
 * an optional AppSetIdParcel, in that order. It copies the parcel's id and scope into an
 * AppSetIdValue, then passes on either that value or an ApiException.
 */
package appset;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import appsetinfo.AppSetIdParcel;
import appsetinfo.AppSetIdValue;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.internal.appset.zzf;

public final class AppSetIdCallbackStub extends Binder implements zzf, IInterface {
    public final com.google.android.gms.tasks.b_2 completionSource;

    public AppSetIdCallbackStub(com.google.android.gms.tasks.b_2 completionSource) {
        super();
        this.completionSource = completionSource;
        this.attachInterface(this, "com.google.android.gms.appset.internal.IAppSetIdCallback");
    }

    public final IBinder asBinder() {
        return this;
    }

    public final boolean onTransact(final int code, final Parcel data, final Parcel reply, final int flags) throws RemoteException {
        // Codes above IBinder.LAST_CALL_TRANSACTION (0xffffff) are system transactions left to
        // Binder itself. Lower codes must carry this interface's token, or enforceInterface throws
        // SecurityException.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        if (code != 1) {
            return false;
        }
        int unusedFlag = ParcelHelper.initialFlag;
        // Each parcelable is preceded by an int, where nonzero means present, so the two reads
        // must keep the sender's order or the rest of the parcel is misread.
        final Status status = (data.readInt() != 0) ? (Status) Status.CREATOR.createFromParcel(data) : null;
        final AppSetIdParcel parcelInfo = (data.readInt() != 0) ? (AppSetIdParcel) AppSetIdParcel.CREATOR.createFromParcel(data) : null;
        AppSetIdValue idInfo;
        if (parcelInfo == null) {
            idInfo = null;
        } else {
            idInfo = new AppSetIdValue(parcelInfo.id, parcelInfo.scope);
        }
        final int statusCode = status.g;
        final com.google.android.gms.tasks.b_2 completionSource = this.completionSource;
        // A value of zero or less goes to b with idInfo, which is null when no parcel was sent; a
        // positive value goes to a as an ApiException built from the Status.
        if (statusCode <= 0) {
            completionSource.b(idInfo);
        } else {
            completionSource.a(new ApiException(status));
        }
        return true;
    }
}
