/*
 * The offline cache worker's end on the main thread, taken from BackgroundTask (its kind 15;
 * BackgroundTask stays out of the build): restarts caching when the manager asks for it, else
 * leaves the foreground, posts the summary notification and stops the service.
 */
package unnamed;

import android.app.Notification;
import android.app.Service;

import androidx.core.app.NotificationCompat;

import icu.laplace.backtrace.R;
import icu.laplace.offlinecache.OfflineService;


import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;

public final class ServiceRunnable implements Runnable {
	public final OfflineService service;
	public final CacheWorker worker;
	public final WorkerSummary summary;
	/** Always 15, the kind this runnable had in BackgroundTask. */
	public final int kind;

	public ServiceRunnable(OfflineService service, CacheWorker worker, WorkerSummary summary, int kind) {
		this.service = service;
		this.worker = worker;
		this.summary = summary;
		this.kind = kind;
	}

	@Override
	public final void run() {
		// Only the worker still recorded as the service's cache thread acts. A stale
		// worker finishing does nothing.
		if (service.worker == worker) {
			service.worker = null;
			boolean serviceStarted = false;
			// When the manager's serviceStarted flag is set, caching starts again instead
			// of the service stopping.
			synchronized (OfflineCacheManager.lock) {
				serviceStarted = OfflineCacheManager.serviceStarted;
			}
			if (serviceStarted) {
				service.startCaching();
				return;
			} else {
				service.stopForeground(Service.STOP_FOREGROUND_REMOVE);
				CacheNotifier notifier = service.notifier;
				if (notifier == null) {
					Intrinsics.throwUninitializedPropertyAccessException("notifier");
					throw null;
				}
				notifier.notification = null;
				CacheNotifier notifier2 = service.notifier;
				if (notifier2 == null) {
					Intrinsics.throwUninitializedPropertyAccessException("notifier");
					throw null;
				}
				Object result = R.string.offline_cache_done_title;
				// The service stops itself whether or not a notice is posted.
				// Text priority runs: failures, then a stop reason (wifi or any
				// other), then one completed item's value, then the item count. With
				// three completed items the done_many text gets 3, and with none no
				// notice is posted.
				if (summary.failedCount > 0) {
					Object failedTitle = R.string.offline_cache_failed_title;
					Object failedText = notifier2.context.getString(R.string.offline_cache_failed_text, Integer.valueOf(summary.failedCount));
					result = new kotlin.Pair(failedTitle, failedText);
				} else if (summary.stopReason != null) {
					Object stoppedTitle = R.string.offline_cache_stopped_title;
					int stoppedTextId = Intrinsics.areEqual(summary.stopReason, "wifi") ? R.string.offline_cache_stopped_wifi : R.string.offline_cache_stopped_network;
					Object stoppedText = notifier2.context.getString(stoppedTextId);
					result = new kotlin.Pair(stoppedTitle, stoppedText);
				} else if (summary.completedItems.size() == 1) {
					Object oneText = notifier2.context.getString(R.string.offline_cache_done_one, CollectionsKt.single(summary.completedItems.values()));
					result = new kotlin.Pair(result, oneText);
				} else if (!summary.completedItems.isEmpty()) {
					Object manyText = notifier2.context.getString(R.string.offline_cache_done_many, Integer.valueOf(summary.completedItems.size()));
					result = new kotlin.Pair(result, manyText);
				} else {
					result = null;
				}
				if (result != null) {
					int titleId = ((Number) ((kotlin.Pair) result).getFirst()).intValue();
					CharSequence charSequence = (CharSequence) ((kotlin.Pair) result).getSecond();
					String text = (String) charSequence;
					NotificationCompat.Builder builder = notifier2.newBuilder()
							.setContentTitle(notifier2.context.getString(titleId))
							.setContentText(text)
							.setStyle(new NotificationCompat.BigTextStyle().bigText(text))
							.setAutoCancel(true);
					Notification notification = builder.build();
					// Skipped while notifications are disabled; a refused post is logged.
					notifier2.notifications.post(4082, notification);
				}
				service.stopSelf(service.startId);
				return;
			}
		}
	}
}
