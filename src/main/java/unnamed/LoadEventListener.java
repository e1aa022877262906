/*
 * Callbacks for the stages of a load: start, cancel, completion and error. Only onLoadStarted has
 * an empty default, and onLoadError returns a LoadErrorAction given the error and loadErrorCount.
 */
package unnamed;

import java.io.IOException;

public interface LoadEventListener {
	default public void onLoadStarted(Loadable loadEventInfo, long dataType, long trackSelectionReason, int trackFormat) {}

	public void onLoadCanceled(Loadable loadEventInfo, long dataType, long trackSelectionReason, boolean responseCode);

	public void onLoadCompleted(Loadable loadEventInfo, long dataType, long trackSelectionReason);

	public LoadErrorAction onLoadError(Loadable loadEventInfo, long trackSelectionData, long trackFormat, IOException error, int loadErrorCount);
}
