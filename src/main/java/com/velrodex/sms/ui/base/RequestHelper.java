package com.velrodex.sms.ui.base;

/**
 * Request helper the theme screens keep (MyThemesFragment creates one with its views). No caller
 * uses any member of it, so it has none.
 */
public class RequestHelper {
}
