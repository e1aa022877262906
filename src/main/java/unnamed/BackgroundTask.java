/*
 * Runnable holding three untyped objects and a kind code; run casts the objects to the types that
 * kind expects and performs one short task. Kinds cover action modes, AudioTrack release, frame
 * processing, view transitions, period event forwarding, emoji font loading, latch-guarded runs,
 * custom session commands, player queue sync, audio and key events, surface sync and future
 * completion. Objects whose types don't match the kind make run throw ClassCastException. The
 * offline cache completion (kind 15) was moved into ServiceRunnable.
 */
package unnamed;

import android.media.AudioTrack;
import android.os.Bundle;
import android.os.Handler;
import android.util.Pair;
import android.view.AttachedSurfaceControl;
import android.view.KeyEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.window.SurfaceSyncGroup;

import com.facebook.react.bridge.Callback;
import com.facebook.react.modules.dialog.DialogModule;
import com.swmansion.reanimated.pseudoSelectors.PseudoSelectorManager;

import java.util.Iterator;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicReference;

public final class BackgroundTask implements Runnable {
	public final Object first;
	public final Object second;
	public final Object third;
	/**
	 * Chooses the branch in run. Codes with no case, including negative ones, fall to default.
	 */
	public final int kind;

	/**
	 * Always sets kind 9. The owner argument is not stored, so only the controller, action and
	 * extras reach run.
	 */
	public BackgroundTask(ControllerOwner owner, SessionController first, String second, Bundle third) {
		this.kind = 9;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	public BackgroundTask(Object first, Object second, Object third, int kind) {
		this.kind = kind;
		this.first = first;
		this.second = second;
		this.third = third;
	}

	@Override
	public final void run() {
		switch (kind) {
			case 0:
				ActionModeHost actionMode = (ActionModeHost) first;
				ActionModeListener callback = (ActionModeListener) second;
				ActionModeCloser callback2 = (ActionModeCloser) third;
				// Requests a floating action mode (type 1) around the listener. A null result
				// means the view refused, and the closer is then called.
				if ((actionMode.actionMode = actionMode.view.startActionMode(new ActionModeCallbackWrapper(callback), 1)) == null) {
					callback2.close();
					break;
				}
				break;
			case 1:
				AudioTrack audioTrack = (AudioTrack) first;
				Handler eventHandler = (Handler) second;
				AudioReleaseListener mediaCodecAudioRenderer = (AudioReleaseListener) third;
				// The finally block runs even if flush or release throws, so the listener is still
				// notified and the pending count still drops.
				try {
					audioTrack.flush();
					audioTrack.release();
				} finally {
					// Posting only while the handler's thread is alive avoids handing work to a
					// looper that can no longer run it.
					if (eventHandler.getLooper().getThread().isAlive()) {
						eventHandler.post(new IndexedTask(9, mediaCodecAudioRenderer));
					}
					synchronized (AudioOutput.releaseLock) {
						// The last pending release shuts down the shared executor and nulls the
						// field under releaseLock, so concurrent releases see a consistent count.
						if (--AudioOutput.pendingReleaseCount == 0) {
							ExecutorService executorService = AudioOutput.releaseExecutor;
							executorService.getClass();
							executorService.shutdown();
							AudioOutput.releaseExecutor = null;
						}
					}
				}
				break;
			case 2:
				FrameProcessor processor = (FrameProcessor) first;
				ProcessRequest request = (ProcessRequest) second;
				ProcessResult processResult = (ProcessResult) third;
				ProcessListener processListener = processor.listener;
				// onProcessed and close run after process whether it returns or throws. A thrown
				// error propagates once they finish.
				try {
					processor.process(request, processResult);
					processListener.onProcessed(request, processResult);
					processResult.close();
					break;
				} catch (Throwable th2) {
					try {
						throw th2;
					} finally {
						processListener.onProcessed(request, processResult);
						processResult.close();
					}
				}
			case 3:
				ViewGroup viewGroupRoot = (ViewGroup) first;
				View child = (View) second;
				ViewAnimationInfo transition = (ViewAnimationInfo) third;
				viewGroupRoot.getClass();
				// The view transition is ended before the operation's listener is told the
				// animation completed.
				viewGroupRoot.endViewTransition(child);
				((OperationCompletionListener) transition.operation.listener).onComplete(transition);
				break;
			case 4:
				DialogModule.a((DialogHelper) first, (Bundle) second, (Callback) third);
				break;
			case 5:
				PeriodEventSource source = (PeriodEventSource) first;
				PeriodEventListener listener = (PeriodEventListener) second;
				Exception exc = (Exception) third;
				// Forwards the error together with the source's window index and period id. Kind 6
				// does the same for load data.
				listener.onPeriodError(source.windowIndex, source.periodId, exc);
				break;
			case 6:
				PeriodEventSource source2 = (PeriodEventSource) first;
				PeriodEventListener listener2 = (PeriodEventListener) second;
				PeriodLoadData loadData = (PeriodLoadData) third;
				listener2.onPeriodData(source2.windowIndex, source2.periodId, loadData);
				break;
			case 7:
				FontRequestConfig fontConfig = (FontRequestConfig) first;
				FontLoadCallback loadCallback = (FontLoadCallback) second;
				ThreadPoolExecutor threadPoolExecutor = (ThreadPoolExecutor) third;
				try {
					LoaderHolder holder = FontLoaders.createLoader(fontConfig.context);
					// A missing loader holder throws. That error, like any other in this block,
					// goes to onFailed, and the executor is then shut down.
					if (holder == null) {
						throw new RuntimeException("EmojiCompat font provider not available on this device.");
					}
					FontRequestLoader requestLoader = (FontRequestLoader) holder.loader;
					// The executor is set under the loader's own lock before load is called with a
					// bridge on the same executor.
					synchronized (requestLoader.lock) {
						requestLoader.executor = threadPoolExecutor;
					}
					((FontMetadataLoader) holder.loader).load(new LoaderCallbackBridge(loadCallback, threadPoolExecutor));
					break;
				} catch (Throwable th3) {
					loadCallback.onFailed(th3);
					threadPoolExecutor.shutdown();
					break;
				}
			case 8:
				Runnable runnable = (Runnable) first;
				AtomicReference atomicReference = (AtomicReference) second;
				CountDownLatch countDownLatch = (CountDownLatch) third;
				// A throwable from the runnable is stored in the AtomicReference instead of
				// escaping. The latch counts down in every case, so an awaiting thread is released
				// after failures too.
				try {
					runnable.run();
				} catch (Throwable th4) {
					atomicReference.set(th4);
				} finally {
					countDownLatch.countDown();
				}
				break;
			case 9:
				SessionController controller = (SessionController) first;
				String str = (String) second;
				Bundle bundle2 = (Bundle) third;
				controller.verifyThread();
				SessionControllerImpl controllerImpl = controller.impl;
				// A disconnected controller is treated as having an empty command set, so only
				// known action names pass the check below.
				Iterator iterator = (!controllerImpl.isConnected() ? CommandSet.EMPTY : controllerImpl.availableCommands).commands.iterator();
				CustomCommand match = null;
				while (iterator.hasNext()) {
					CustomCommand candidate = (CustomCommand) iterator.next();
					// Only custom commands (code 0) whose action string equals the requested one
					// count as a match.
					if (candidate.commandCode == 0 && candidate.customAction.equals(str)) {
						match = candidate;
						break;
					}
				}
				if (match != null || CommandNames.isKnownAction(str)) {
					CustomCommand command = new CustomCommand(str, bundle2);
					Bundle bundle3 = Bundle.EMPTY;
					controller.verifyThread();
					FutureResult future;
					if (controllerImpl.isConnected()) {
						future = controllerImpl.sendCustomCommand(command);
					} else {
						// Without a connection, the future is already done with result code -100
						// and nothing is sent.
						future = FutureUtils.immediateFuture(new CommandResult(-100));
					}
					IndexedFutureCallback futureCallback = new IndexedFutureCallback(str, 5, false);
					DirectExecutor executor = DirectExecutor.INSTANCE;
					// The listener runs the callback once the future completes, through
					// DirectExecutor.INSTANCE.
					future.addListener(new FutureListenerTask(future, 0, futureCallback), executor);
				}
				break;
			case 10:
				PlayerQueueSync queueSync = (PlayerQueueSync) first;
				QueueSource queueSource = (QueueSource) second;
				PeriodId readingPeriodId = (PeriodId) third;
				PlaybackEventCollector collector = queueSync.collector;
				ItemList queue = queueSource.getQueue();
				PeriodQueueTracker tracker = collector.queueTracker;
				PlaybackPlayer player = collector.player;
				// The queue is copied into a ReadOnlyList. For an empty queue, the playing and
				// reading periods keep their old values.
				tracker.queue = ReadOnlyList.copyOf(queue);
				if (!queue.isEmpty()) {
					tracker.playingPeriod = (PeriodId) queue.get(0);
					tracker.readingPeriod = readingPeriodId;
				}
				// The current period is computed only when none is set; the tracker is then
				// refreshed against the player's timeline.
				if (tracker.currentPeriod == null) {
					tracker.currentPeriod = PeriodQueueTracker.findCurrentPeriod(player, (ReadOnlyList) tracker.queue, (PeriodId) tracker.playingPeriod, (TimelinePeriod) tracker.timelinePeriod);
				}
				tracker.update(player.getTimeline());
				break;
			// Receives every code without a case, such as 20 or -1, and sends audio event 1017
			// with a fresh event time, format and details.
			default:
				AudioEventForwarder forwarder = (AudioEventForwarder) first;
				EventFormat format = (EventFormat) second;
				EventDetails details = (EventDetails) third;
				AudioOwner owner = forwarder.owner;
				String tag = Constants.TAG;
				PlaybackEventCollector eventCollector = owner.player.collector;
				EventStamp eventTime = eventCollector.createEventTime();
				eventCollector.sendEvent(eventTime, 1017, new EventSender(eventTime, format, details, 3));
				break;
			case 11:
				PendingKeyDispatch pendingDispatch = (PendingKeyDispatch) first;
				InputTarget target = (InputTarget) second;
				KeyEvent keyEvent = (KeyEvent) third;
				InputDispatcher dispatcher = pendingDispatch.dispatcher;
				// A target that can dispatch gets the key event now; otherwise a HandlerTask is
				// posted for its node. The pending reference is cleared in both branches.
				if (dispatcher.canDispatch(target)) {
					dispatcher.dispatchKeyEvent(keyEvent, false, false);
				} else {
					InputHandler handler = dispatcher.handler;
					InputNode node = target.node;
					// These getClass calls only force a NullPointerException on a null node or
					// handler.
					node.getClass();
					handler.getClass();
					handler.post(1, new HandlerTask(handler, 1), node, true);
				}
				pendingDispatch.pending = null;
				break;
			case 12:
				InputDispatcher dispatcher2 = (InputDispatcher) first;
				InputState inputState = (InputState) third;
				// Listeners hear the input state only while the dispatcher is not released. This
				// kind does not read the second field.
				if (!dispatcher2.isReleased()) {
					InputNotifier.dispatchTo(dispatcher2.listeners, inputState);
					break;
				}
				break;
			case 13:
				PeriodEventForwarder dataForwarder = (PeriodEventForwarder) first;
				// The pair's first is the window index and its second the period id. Kind 14
				// unpacks an error the same way.
				Pair dataPeriod = (Pair) second;
				PeriodLoadData periodData = (PeriodLoadData) third;
				((PlaybackEventCollector) dataForwarder.owner.eventListener).onPeriodData((Integer) dataPeriod.first, (PeriodId) dataPeriod.second, periodData);
				break;
			case 14:
				PeriodEventForwarder errorForwarder = (PeriodEventForwarder) first;
				Pair errorPeriod = (Pair) second;
				Exception periodError = (Exception) third;
				((PlaybackEventCollector) errorForwarder.owner.eventListener).onPeriodError((Integer) errorPeriod.first, (PeriodId) errorPeriod.second, periodError);
				break;
			case 16:
				SurfaceSyncHelper syncHelper = (SurfaceSyncHelper) first;
				SurfaceView surfaceView = (SurfaceView) second;
				SurfaceReadyAction readyAction = (SurfaceReadyAction) third;
				syncHelper.getClass();
				AttachedSurfaceControl rootSurfaceControl = surfaceView.getRootSurfaceControl();
				// Without a root surface control nothing happens, readyAction included. Otherwise
				// a new sync group holds the root control while readyAction runs, and a
				// transaction is then applied to it.
				if (rootSurfaceControl != null) {
					SurfaceSyncGroup syncGroup = SurfaceSyncGroups.create();
					syncHelper.syncGroup = syncGroup;
					boolean addToSync = syncGroup.add(rootSurfaceControl, new IndexedCallback(7));
					Checks.verify(addToSync);
					readyAction.run();
					SurfaceControls.applyTransaction(rootSurfaceControl, Transactions.create());
					break;
				}
				break;
			case 17:
				PseudoSelectorManager.c((PseudoSelectorManager) first, (View) second, (View) third);
				break;
			case 18:
				FutureResult sourceFuture = (FutureResult) first;
				FutureBase settable = (SettableResult) second;
				ResultTransform transform = (ResultTransform) third;
				Object value;
				try {
					// A failure of the source future is mirrored onto settable. Cancellation
					// cancels it; ExecutionException passes its cause, or itself when the cause is
					// null; Error and RuntimeException pass directly.
					value = FutureUtils.getDone(sourceFuture);
				} catch (CancellationException e5) {
					settable.cancel(false);
					break;
				} catch (ExecutionException e2) {
					Throwable cause = e2.getCause();
					if (cause == null) {
						cause = e2;
					}
					settable.setException(cause);
					break;
				} catch (Error e3) {
					settable.setException(e3);
					break;
				} catch (RuntimeException e4) {
					settable.setException(e4);
					break;
				}
				try {
					// A throw from transform.apply also becomes the settable's exception rather
					// than escaping run.
					settable.set(transform.apply(value));
				} catch (Throwable th5) {
					settable.setException(th5);
				}
				break;
			case 19:
				FutureBase pendingResult = (SettableResult) first;
				QueuedCommand queuedCommand = (QueuedCommand) second;
				CommandResult commandResult = (CommandResult) third;
				try {
					// The command runs and the result completes only if the pending result does
					// not hold a CancelledMarker. A throw from either step becomes its exception.
					if (!(pendingResult.value instanceof CancelledMarker)) {
						queuedCommand.run();
						pendingResult.complete(commandResult);
						break;
					}
				} catch (Throwable th6) {
					pendingResult.setException(th6);
					break;
				}
				break;
		}
	}
}
