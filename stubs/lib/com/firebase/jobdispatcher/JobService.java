// Stand-in for Firebase JobDispatcher's JobService, which no registry serves here: a Service that
// a scheduler starts and stops jobs on; it is not bound to.
package com.firebase.jobdispatcher;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class JobService extends Service {

    /** Starts the job; answers whether work is still going on. */
    public abstract boolean onStartJob(JobParameters job);

    /** Stops the job; answers whether it should be retried. */
    public abstract boolean onStopJob(JobParameters job);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
