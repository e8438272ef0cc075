/*
 * Edit-mode query and post-switch callback layered on TopBarViewProvider.
 */
package com.velrodex.sms.base;

public interface EditModeHost extends TopBarViewProvider {

	public boolean isEditMode();

	public void modeChangeAfter();
}
