package ads.sdk;

import android.os.IBinder;

/**
 * Stand-in for a mobile ads SDK binder proxy (called from app.media2.ExtractorSelector, which
 * sends it a request as call code 2).
 */
public class RemoteServiceProxy extends BaseRemoteProxy {

    public RemoteServiceProxy(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
