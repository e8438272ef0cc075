package com.fenravio.library.api.model;

/**
 * The kind of a sticker-service item, as named by its "kind" text (Sticker.kind()).
 */
public enum Kind {
  sticker
}
