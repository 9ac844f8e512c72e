/*
 * Exposes a resource id as a constant so that code outside the app package can refer to it.
 */
package res;

import com.talritia.gumballracing.free.R;

public final class StringRes {
    public static final int INVITE_SUBJECT = R.string.invite_subject;
}
