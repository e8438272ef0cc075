package com.velrodex.sms.skinning;

/**
 * Something that reads its skin-dependent colours, drawables and preferences in one step.
 */
public interface SkinInitializable {
    void init();
}
