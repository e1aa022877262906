/*
 * Holds an image's width, height and extras map and returns them through the ImageInfo getters.
 * The map reference is kept as passed, not copied.
 */
package unnamed;

import java.util.Map;

public final class ImageMetrics implements ImageInfo {
	public final int width;
	public final int height;
	public final Map extras;

	public ImageMetrics(int width, int height, Map extras) {
		this.width = width;
		this.height = height;
		this.extras = extras;
	}

	@Override
	public final Map getExtras() {
		return this.extras;
	}

	@Override
	public final int getHeight() {
		return this.height;
	}

	@Override
	public final int getWidth() {
		return this.width;
	}
}
