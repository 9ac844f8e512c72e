/*
 * Binder interface with one call, notify, which carries a package name, an id, a tag and an
 * optional Notification. Stub.asInterface returns the local object when the binder belongs to this
 * process; otherwise it wraps the binder in Proxy, which marshals the arguments into a parcel. The
 * Stub constructor registers itself under the descriptor so that this lookup finds it.
 */
package notification;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INotificationSideChannel extends IInterface {

    /**
     * Token written ahead of each call and used for the local lookup; both sides must agree on it.
     */
    static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');

    void notify(String packageName, int id, String tag, Notification notification) throws RemoteException;

    public abstract class ParcelUtils {
        /**
         * Writes 1 followed by the object, or only 0 for null, so the reader knows whether an
         * object follows.
         */
        private static void writeNullableParcelable(Parcel parcel, Parcelable value, int parcelableFlags) {
            if (value != null) {
                parcel.writeInt(1);
                value.writeToParcel(parcel, parcelableFlags);
            } else {
                parcel.writeInt(0);
            }
        }
    }

    public abstract class Stub extends Binder implements INotificationSideChannel {
        public Stub() {
            this.attachInterface(this, INotificationSideChannel.DESCRIPTOR);
        }

        public static INotificationSideChannel asInterface(IBinder obj) {
            // A null binder gives null rather than a proxy.
            if (obj == null) {
                return null;
            }
            IInterface iinterface = obj.queryLocalInterface(INotificationSideChannel.DESCRIPTOR);
            if (iinterface != null && (iinterface instanceof INotificationSideChannel)) {
                return (INotificationSideChannel) iinterface;
            }
            return new Proxy(obj);
        }

        private static class Proxy implements INotificationSideChannel {
            private IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public void notify(String packageName, int id, String tag, Notification notification) throws RemoteException {
                // Taken from the parcel pool and recycled in finally, even when transact throws.
                Parcel _data = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(INotificationSideChannel.DESCRIPTOR);
                    // The receiver must read the fields in this same order.
                    _data.writeString(packageName);
                    _data.writeInt(id);
                    _data.writeString(tag);
                    ParcelUtils.writeNullableParcelable(_data, notification, 0);
                    // The first call code is sent one-way: no reply parcel, and the call does not
                    // wait for the receiver.
                    remote.transact(IBinder.FIRST_CALL_TRANSACTION, _data, null, IBinder.FLAG_ONEWAY);
                } finally {
                    _data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }


}
