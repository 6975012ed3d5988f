// Robolectric 4.18.1's WallpaperManager shadow names this SDK 36 class, which the SDK 35 framework
// lacks; without it WallpaperManager can't load under the host. Not part of the app.
package android.app.wallpaper;

/**
 * The empty body is enough, because only the type has to resolve.
 */
public final class WallpaperDescription {
}
