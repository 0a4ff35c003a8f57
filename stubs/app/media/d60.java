package app.media;

import android.os.IBinder;

/**
 * Stand-in for a mobile ads SDK binder proxy (called by its obfuscated name from
 * app.media2.ExtractorSelector, which sends it a request as call code 2).
 */
public class d60 extends y1_2 {

    public d60(IBinder binder, String descriptor) {
        super(binder, descriptor);
    }
}
