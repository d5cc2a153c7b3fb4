// Stand-in for Firebase JobDispatcher's JobParameters, which no registry serves here: the job
// handed to a JobService; the app reads nothing from it.
package com.firebase.jobdispatcher;

public class JobParameters {
}
