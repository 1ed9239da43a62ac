// Stand-in: android.app.wallpaper.WallpaperDescription, an Android 16 class that android-all 15 lacks
// but Robolectric's WallpaperManager shadow names in its signatures; without it WallpaperManager cannot
// load on the Robolectric host. No member is used.
package android.app.wallpaper;

public final class WallpaperDescription {
}
