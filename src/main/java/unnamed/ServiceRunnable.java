/*
 * The offline cache worker's end on the main thread, taken from BackgroundTask (its kind 15;
 * BackgroundTask stays out of the build): restarts caching when the manager asks for it, else
 * leaves the foreground, posts the summary notification and stops the service.
 */
package unnamed;

import android.app.Notification;
import android.util.Log;

import icu.laplace.backtrace.R;
import icu.laplace.offlinecache.OfflineService;

import java.util.Map;

public final class ServiceRunnable implements Runnable {
	public final OfflineService service;
	public final CacheWorker worker;
	public final CacheSummary summary;
	/** Always 15, the kind this runnable had in BackgroundTask. */
	public final int kind;

	public ServiceRunnable(OfflineService service, CacheWorker worker, CacheSummary summary, int kind) {
		this.service = service;
		this.worker = worker;
		this.summary = summary;
		this.kind = kind;
	}

	@Override
	public final void run() {
		// Only the worker still recorded as the service's cache thread acts. A stale
		// worker finishing does nothing.
		if (service.cacheThread == worker) {
			service.cacheThread = null;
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
				service.stopForeground(1);
				CacheNotifier notifier = service.notifier;
				if (notifier == null) {
					KotlinChecks.throwUninitialized("notifier");
					throw null;
				}
				notifier.pending = null;
				CacheNotifier notifier2 = service.notifier;
				if (notifier2 == null) {
					KotlinChecks.throwUninitialized("notifier");
					throw null;
				}
				Object result = R.string.offline_cache_done_title;
				// A completion notice is built only when startOnNetwork is false. The
				// service stops itself either way.
				if (!OfflineCacheManager.startOnNetwork) {
					// Text priority runs: failures, then a stop reason (wifi or any
					// other), then one completed item's value, then the item count. With
					// three completed items the done_many text gets 3, and with none no
					// notice is posted.
					if (summary.failedCount > 0) {
						Object failedTitle = R.string.offline_cache_failed_title;
						Object failedText = notifier2.context.getString(R.string.offline_cache_failed_text, Integer.valueOf(summary.failedCount));
						result = new kotlin.Pair(failedTitle, failedText);
					} else if (((String) summary.stopReason) != null) {
						Object stoppedTitle = R.string.offline_cache_stopped_title;
						int stoppedTextId = KotlinChecks.areEqual((String) summary.stopReason, "wifi") ? R.string.offline_cache_stopped_wifi : R.string.offline_cache_stopped_network;
						Object stoppedText = notifier2.context.getString(stoppedTextId);
						result = new kotlin.Pair(stoppedTitle, stoppedText);
					} else if (((Map) summary.completedItems).size() == 1) {
						Object oneText = notifier2.context.getString(R.string.offline_cache_done_one, CollectionFunctions.single(((Map) summary.completedItems).values()));
						result = new kotlin.Pair(result, oneText);
					} else if (!((Map) summary.completedItems).isEmpty()) {
						Object manyText = notifier2.context.getString(R.string.offline_cache_done_many, Integer.valueOf(((Map) summary.completedItems).size()));
						result = new kotlin.Pair(result, manyText);
					} else {
						result = null;
					}
					if (result != null) {
						int titleId = ((Number) ((kotlin.Pair) result).getFirst()).intValue();
						CharSequence charSequence = (CharSequence) ((kotlin.Pair) result).getSecond();
						charSequence.getClass();
						String text = (String) charSequence;
						NotificationBuilder builder = notifier2.newBuilder();
						builder.title = NotificationBuilder.limitLength(notifier2.context.getString(titleId));
						builder.text = NotificationBuilder.limitLength(text);
						ExpandedTextStyle style = new ExpandedTextStyle();
						style.bigText = NotificationBuilder.limitLength(text);
						builder.setStyle(style);
						builder.setFlag(16, true);
						Notification notification = builder.build();
						notification.getClass();
						NotificationPoster poster = notifier2.notifications;
						// Posting is skipped while notifications are disabled, and a
						// SecurityException is logged instead of thrown.
						if (poster.manager.areNotificationsEnabled()) {
							try {
								poster.post(4082, notification);
							} catch (SecurityException e) {
								Log.w("OfflineCache", "Couldn't post a cache notification", e);
							}
						}
					}
				}
				service.stopSelf(service.startId);
				return;
			}
		}
	}
}
