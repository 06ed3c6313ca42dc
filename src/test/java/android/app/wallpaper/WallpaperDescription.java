// Stand-in for a framework class: android.app.wallpaper.WallpaperDescription (Android 16), which
// android-all 15 lacks. Robolectric 4.18.1's wallpaper shadow refers to it; without it WallpaperManager
// cannot load under sdk=35 (the lock screen reads the wallpaper). Test class path only.
package android.app.wallpaper;

/**
 * Needs no members; only the class has to load.
 */
public class WallpaperDescription {
}
