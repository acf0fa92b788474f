/*
 * Receives Firebase instance ID token refreshes and passes them only to the base class.
 */
package app.pelmetix.shop.Fire;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseService extends FirebaseInstanceIdService {
    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();
    }
}
