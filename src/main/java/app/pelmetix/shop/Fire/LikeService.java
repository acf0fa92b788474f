/*
 * An Android service whose onBind returns null, so clients cannot bind to it; it defines two
 * intent extra key names.
 */
package app.pelmetix.shop.Fire;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class LikeService extends Service {
    private static final String NOTIFICATION_ID_EXTRA = "notificationId";
    private static final String IMAGE_URL_EXTRA = "imageUrl";

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
