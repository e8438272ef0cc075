/*
 * Contract for skinnable views: get or build a skin, replace it, and reapply its colors.
 */
package com.velrodex.sms.tint;

import com.velrodex.sms.skin.SkinTheme;

public interface TintSkinnable {
	public SkinTheme getTineSkin();
	
	public SkinTheme createDefaultTintSkin();
	
	public void setTintSkin(SkinTheme skin);
	
	public void applyTint();
}
