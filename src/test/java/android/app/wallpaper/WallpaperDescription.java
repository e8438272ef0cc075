package android.app.wallpaper;

/**
 * Host support, not app code: Robolectric 4.18's ShadowWallpaperManager keeps fields of this
 * Android 16 type, which the SDK 35 android-all jar lacks, so WallpaperManager (Context.getWallpaper,
 * WALLPAPER_SERVICE) could not load. Only the type is needed; nothing makes one.
 */
public final class WallpaperDescription {
    private WallpaperDescription() {
    }
}
