/*
 * A bound service that creates one MusicEngineImpl in onCreate and gives clients an IBinderImpl.
 * The binder's getService returns this service, so clients reach musicEngineImpl directly.
 * Destroying the service stops the engine's player.
 */
package tv.huan.fitness.audio;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class MusicService extends Service {
    public  MusicEngine musicEngineImpl;
    public MusicService manager;
    private  IBinderImpl ibinder;
    public class IBinderImpl extends Binder{
        public MusicService getService(){
            return MusicService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {

        return ibinder;
    }

    @Override
    public void onCreate() {

        musicEngineImpl=new MusicEngineImpl(this);
        ibinder=new IBinderImpl();

    }
    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        musicEngineImpl.stop();
    }
}
