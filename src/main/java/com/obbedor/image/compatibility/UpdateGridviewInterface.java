package com.obbedor.image.compatibility;

/**
 *  Provides to update Grid View elements.
 *
 */
public interface UpdateGridviewInterface {
	/**
	 * Called once thumbnail creation ends so the grid reloads.
	 */
	public void updateGridview();

}
