/*
 * Adapts a PooledItem to PooledResource: get returns the stored item, getSize returns the stored
 * position, and recycle is passed on to the item.
 */
package unnamed;

public final class RecyclableHolder implements PooledResource {
	public final PooledItem holder;
	public final int position;

	public RecyclableHolder(PooledItem holder, int position) {
		this.holder = holder;
		this.position = position;
	}

	@Override public final int getSize() {
		return position;
	}

	@Override public final Class getResourceClass() {
		return PooledItem.class;
	}

	@Override public final Object get() {
		return holder;
	}

	@Override public final void recycle() {
		holder.recycle();
	}
}
