/* Stand-in for JPush (not served): the service JPush binds to keep its connection; with no push
   server there is nothing to bind, so it offers no binder. */
package cn.jpush.android.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class JCommonService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
