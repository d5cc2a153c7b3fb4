/*
 * Checks that the app declares exactly one service for the job dispatcher's execute action inside
 * its own package, that this service is MyJobService, and that it reports no work left.
 */
package com.mironia.smw.savemywater.Firebase;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.firebase.jobdispatcher.JobParameters;
import com.mironia.smw.savemywater.ScreenTestBase;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.List;

import static org.junit.Assert.*;

public class MyJobServiceTest extends ScreenTestBase {

    @Test
    public void isDeclaredAndHasNoWorkLeftNorRetries() {
        List<ResolveInfo> found = app.getPackageManager().queryIntentServices(
                new Intent("com.firebase.jobdispatcher.ACTION_EXECUTE").setPackage(app.getPackageName()), 0);
        assertEquals(1, found.size());
        assertEquals(MyJobService.class.getName(), found.get(0).serviceInfo.name);

        MyJobService service = Robolectric.setupService(MyJobService.class);
        // Both calls return false: from onStartJob, no work keeps running after it returns; from
        // onStopJob, the job is not to be rescheduled.
        assertFalse(service.onStartJob(new JobParameters()));
        assertFalse(service.onStopJob(new JobParameters()));
    }
}
