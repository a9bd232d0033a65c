// Stand-in for the platform class android.app.wallpaper.WallpaperDescription (newer than SDK 35):
// Robolectric's WallpaperManager shadow names it in its methods, and the SDK 35 jar lacks it, so
// without it WallpaperManager cannot load under Robolectric and every getWallpaper() fails.
package android.app.wallpaper;

public final class WallpaperDescription {
}
