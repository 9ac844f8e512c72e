/*
 * Checks the binder proxy of INotificationSideChannel by reading back, on a fake remote binder,
 * the parcel it sends. Also checks that asInterface returns an in-process stub itself instead of
 * wrapping it.
 */
package notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Notification;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class INotificationSideChannelTest {
    @Test
    public void proxySendsOneWayNotifyWithTheTokenAndArguments() throws Exception {
        List<Object> seen = new ArrayList<>();
        // Plays the remote side: it records the code, the flags and each argument in the order the
        // proxy writes them, then how many bytes are left over.
        Binder remote = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                // Throws SecurityException if the parcel lacks this interface token, so a proxy
                // that skips the token fails the test.
                data.enforceInterface(INotificationSideChannel.DESCRIPTOR);
                seen.add(code);
                seen.add(flags);
                seen.add(data.readString());
                seen.add(data.readInt());
                seen.add(data.readString());
                // The notification arrives as a presence flag: 1 followed by the parcelled
                // notification, or 0 alone for null. Only its channel id is compared.
                seen.add(data.readInt() == 1 ? Notification.CREATOR.createFromParcel(data).getChannelId() : null);
                // Zero bytes left means the proxy wrote nothing beyond these fields.
                seen.add(data.dataAvail());
                return true;
            }
        };
        INotificationSideChannel channel = INotificationSideChannel.Stub.asInterface(remote);
        channel.notify("pkg", 7, "tag", new Notification.Builder(RuntimeEnvironment.getApplication(), "push").build());
        // A null tag reads back as null, and a null notification as flag 0.
        channel.notify("pkg", 8, null, null);
        // Both calls use code 1 and FLAG_ONEWAY, so they do not wait for a reply.
        assertEquals(Arrays.asList(1, IBinder.FLAG_ONEWAY, "pkg", 7, "tag", "push", 0, 1, IBinder.FLAG_ONEWAY, "pkg", 8, null, null, 0), seen);
    }

    @Test
    public void aLocalStubIsGivenBackItself() {
        INotificationSideChannel.Stub local = new INotificationSideChannel.Stub() {
            @Override
            public void notify(String packageName, int id, String tag, Notification notification) {
            }

            @Override
            public IBinder asBinder() {
                return this;
            }
        };
        // For an in-process stub, asInterface gives back the same object rather than a proxy.
        assertSame(local, INotificationSideChannel.Stub.asInterface(local));
    }
}
