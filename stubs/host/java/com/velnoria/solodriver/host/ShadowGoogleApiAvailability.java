/*
 * Stand-in for the device's Google Play services (the host's part, not the app's): under Robolectric there is
 * no Play Store and no Play services, so the real library answers SERVICE_MISSING. This shadow makes the
 * host report them present, as a phone with Play services would; set `present` to false to see the real
 * library's answer and dialog. The tests and the start command load it through robolectric.properties.
 */
package com.velnoria.solodriver.host;

import android.content.Context;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import static org.robolectric.util.reflector.Reflector.reflector;

@Implements(GoogleApiAvailability.class)
public class ShadowGoogleApiAvailability {

    public static boolean present = true;

    @RealObject
    private GoogleApiAvailability realObject;

    @Implementation
    public int isGooglePlayServicesAvailable(Context context) {
        if (present) {
            return ConnectionResult.SUCCESS;
        }
        return reflector(Real.class, realObject).isGooglePlayServicesAvailable(context);
    }

    @ForType(GoogleApiAvailability.class)
    interface Real {
        @Direct
        int isGooglePlayServicesAvailable(Context context);
    }
}
