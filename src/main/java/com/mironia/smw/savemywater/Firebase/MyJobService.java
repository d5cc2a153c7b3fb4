package com.mironia.smw.savemywater.Firebase;

import android.util.Log;

import com.firebase.jobdispatcher.JobParameters;
import com.firebase.jobdispatcher.JobService;

@SuppressWarnings("all")
public class MyJobService extends JobService {
    private static final String TAG = "MyJobService";


    @Override
    public boolean onStartJob(JobParameters jobParameters) {

        Log.d(TAG, "Performing long running task in scheduled job");

        return false;    // Answers the question: "Is there still work going on?"
    }

    @Override
    public boolean onStopJob(JobParameters jobParameters) {
        // Called when the scheduling engine has decided to interrupt the execution of a running job
        return false;    // Answers the question: "Should this job be retried?"
    }
}
