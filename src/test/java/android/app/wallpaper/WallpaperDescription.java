package android.app.wallpaper;
/** Stand-in: Robolectric 4.18.1's ShadowWallpaperManager names this Android 16 class, which the SDK 35 jar lacks. */
public final class WallpaperDescription {}
