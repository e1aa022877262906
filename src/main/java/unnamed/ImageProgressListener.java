/*
 * Forwards image download progress to an Expo image view's onProgress event. The view is held
 * weakly, so a pending download does not keep it alive.
 */
package unnamed;

import expo.modules.image.ExpoImageViewWrapper;
import expo.modules.image.records.ImageProgressEvent;

import java.lang.ref.WeakReference;

public final class ImageProgressListener implements ProgressListener {
  public final WeakReference viewRef;

  public ImageProgressListener(WeakReference viewRef) {
    this.viewRef = viewRef;
  }

  @Override
  public final void onProgress(long bytesRead, long expectedLength, boolean done) {
    // An unknown length or a finished download emits nothing.
    if (expectedLength <= 0 || done) {
      return;
    }

    final ExpoImageViewWrapper viewWrapper = (ExpoImageViewWrapper) this.viewRef.get();
    // The view may already have been collected, or may have no progress handler set; in either
    // case nothing is emitted.
    if (viewWrapper == null) return;

    final EventCallback onProgress = viewWrapper.getOnProgress$expo_image_release();
    if (onProgress == null) return;

    ((EventEmitter) onProgress).emit(new ImageProgressEvent((int) bytesRead, (int) expectedLength));
  }
}
