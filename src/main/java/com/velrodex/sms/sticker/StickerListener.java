/*
 * Declares no methods; StickerHelper keeps one instance through setListener.
 */
package com.velrodex.sms.sticker;

public interface StickerListener {
}
