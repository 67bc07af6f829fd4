package ru.rustore.sdk.install.referrer.internal;

import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.ComponentName;
import android.content.Context;

import ru.rustore.sdk.install.referrer.internal.presentation.VkrEventSenderJobService;

public final class EventSenderScheduler {
    private static final int JOB_ID = 1847392653;

    public final Context context;

    public EventSenderScheduler(Context context) {
        context.getClass();
        this.context = context;
    }

    /**
     * Does nothing when the job scheduler service is unavailable. With the fixed job ID,
     * scheduling again replaces a pending job instead of adding another. The job needs any
     * connection.
     */
    public final void scheduleEventSenderJob() {
        ComponentName componentName = new ComponentName(this.context, VkrEventSenderJobService.class);
        Object systemService = this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        JobScheduler jobScheduler = systemService instanceof JobScheduler ? (JobScheduler) systemService : null;
        if (jobScheduler == null) {
            return;
        }
        jobScheduler.schedule(new JobInfo.Builder(JOB_ID, componentName).setRequiredNetworkType(JobInfo.NETWORK_TYPE_ANY).setRequiresCharging(false).setRequiresDeviceIdle(false).build());
    }

    /**
     * Cancels the pending sender job, if any; does nothing without the job scheduler service.
     */
    public final void cancel() {
        Object systemService = this.context.getSystemService(Context.JOB_SCHEDULER_SERVICE);
        if (systemService instanceof JobScheduler) {
            ((JobScheduler) systemService).cancel(JOB_ID);
        }
    }
}
