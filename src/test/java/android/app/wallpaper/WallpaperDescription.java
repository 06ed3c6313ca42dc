package android.app.wallpaper;

/**
 * Robolectric 4.18.1's wallpaper shadow refers to this Android 16 class, which android-all 15 lacks;
 * without it WallpaperManager cannot load under sdk=35 (the lock screen reads the wallpaper).
 */
public class WallpaperDescription {
}
