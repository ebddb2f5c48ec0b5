/*
 * Wraps Glide requests for loading images into ImageViews, view backgrounds, bottom-navigation
 * festival icons, circular avatars and dialogs. Most helpers choose a disk cache strategy and a
 * placeholder type; getPlaceholderRes maps the private TYPE_ constants to drawable resources, and
 * loadImageWithPlaceholder is the shared path for the simple variants. Callback variants report
 * results through BitmapCallback, FestivalIconTarget and AHBottomNavigation once Glide has
 * delivered the resource. Nearly every method swallows exceptions from building the request, so
 * failures show up only as an image that never appears.
 */
package com.jalvanex.lapin.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.BitmapRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.signature.StringSignature;
import com.jalvanex.lapin.R;
import com.jalvanex.lapin.controls.bottomnav.AHBottomNavigation;
import com.jalvanex.lapin.controls.bottomnav.FestivalIconTarget;

/**
 * Glide-based image loading utility.
 */
public class ImageLoader2 {

    // ========== Placeholder Type Constants ==========
    
    private static final int TYPE_THUMBNAIL = 0;
    /**
     * The TYPE_ values are used only inside this class, through getPlaceholderRes.
     */
    private static final int TYPE_AVATAR = 1;
    private static final int TYPE_PLAIN = 2;
    
    /**
     * TYPE_PLAIN and TYPE_FALLBACK have no drawable; both map to -1.
     */
    private static final int TYPE_FALLBACK = 3;
    private static final int TYPE_MALL_DEFAULT = 4;
    private static final int TYPE_MALL_ERROR = 5;
    
    // Used as the signature of avatar requests, fixed for the lifetime of the process
    public static long startTime = System.currentTimeMillis();
    
    // ========== Centralized Resource Mapping ==========
    
    /**
     * Get the placeholder/error resource ID for a given image type, or -1 if there is none.
     */
    private static int getPlaceholderRes(int placeholderType) {
        // Unknown values, including the -1 passed by loadImageDefault, fall to the default branch
        // and return -1.
        switch (placeholderType) {
            case TYPE_THUMBNAIL:
                return R.drawable.thumbnail;
            
            case TYPE_AVATAR:
                return R.drawable.user_center_default_avatar;
            
            case TYPE_MALL_DEFAULT:
                return R.drawable.default_mall;
            
            case TYPE_MALL_ERROR:
                return R.drawable.error_mall;
            
            case TYPE_PLAIN:
            case TYPE_FALLBACK:
            default:
                // No placeholder for plain/fallback loading
                return -1;
        }
    }
    
    // ========== Common Loading Pattern Helper ==========
    
    /**
     * Unified image loading with placeholder support.
     * 
     * @param context Android context
     * @param url Image URL
     * @param imageView Target ImageView
     * @param placeholderType Type of placeholder (see TYPE_* constants)
     * @param useSourceCache Whether to use SOURCE cache strategy
     */
    private static void loadImageWithPlaceholder(Context context, String url, ImageView imageView,
                                                 int placeholderType, boolean useSourceCache) {
        // A null context returns silently before Glide is touched; only this shared helper makes
        // that check.
        if (context == null) return;
        
        try {
            // true caches the original downloaded data on disk; false bypasses both the disk and
            // the memory cache, so every load fetches again.
            if (useSourceCache) {
                // Standard SOURCE caching with placeholder
                Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getPlaceholderRes(placeholderType))
                    .into(imageView);
            } else {
                // No caching with placeholder (for NONE strategy variants)
                Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .skipMemoryCache(true)
                    .placeholder(getPlaceholderRes(placeholderType))
                    .into(imageView);
            }
        } catch (Exception e) {
        }
    }
    
    // ========== PUBLIC API: Core Loading Methods ==========
    
    /**
     * Clear all image cache.
     * 
     * @param context Android context
     */
    public static void clearImageCache(final Context context) {
        // Glide requires clearDiskCache to run off the main thread, hence the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The application context is used so the cache is cleared for the whole app, not
                // just one screen.
                Glide.get(context.getApplicationContext()).clearDiskCache();
            }
        }).start();
        // clearMemory must run on the main thread, so this method should be called from there;
        // memory is cleared at once while the disk clear finishes later.
        Glide.get(context.getApplicationContext()).clearMemory();
    }

    /**
     * Load image with SOURCE caching strategy, no placeholder.
     */
    public static void loadImageSource(Context context, String url, ImageView imageView) {
        // Unlike loadImageWithPlaceholder, there is no null check here, so a null context ends up
        // in the swallowed exception.
        try {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(imageView);
        } catch (Exception e) {
        }
    }
    
    /**
     * Load image with no placeholder and SOURCE caching.
     */
    public static void loadImageDefault(Context context, String url, ImageView imageView) {
        // Passing -1 behaves the same as TYPE_PLAIN, since both resolve to the -1 resource id.
        loadImageWithPlaceholder(context, url, imageView, -1, true);
    }
    
    /**
     * Load image with thumbnail placeholder and SOURCE caching.
     */
    public static void loadThumbnail(Context context, String url, ImageView imageView) {
        // Same SOURCE caching as loadPlainImage; only the thumbnail placeholder differs.
        loadImageWithPlaceholder(context, url, imageView, TYPE_THUMBNAIL, true);
    }
    
    /**
     * Load image with no placeholder and SOURCE caching.
     */
    public static void loadPlainImage(Context context, String url, ImageView imageView) {
        loadImageWithPlaceholder(context, url, imageView, TYPE_PLAIN, true);
    }

    /**
     * Loads a mall image with the default mall drawable while loading and the error drawable if
     * loading fails.
     */
    public static void loadMallImage(Context context, String url, ImageView imageView) {
        try {
            // dontAnimate shows the result without the crossfade, so the swap from placeholder to
            // image is immediate.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .placeholder(getPlaceholderRes(TYPE_MALL_DEFAULT))
                    .error(getPlaceholderRes(TYPE_MALL_ERROR))
                    .dontAnimate()
                    .into(imageView);
        } catch (Exception e) {
        }
    }
    
    /**
     * Load image with no placeholder and SOURCE caching.
     */
    public static void loadFallbackImage(Context context, String url, ImageView imageView) {
        // Behaves the same as loadPlainImage, since both types resolve to -1.
        loadImageWithPlaceholder(context, url, imageView, TYPE_FALLBACK, true);
    }

    /**
     * Load image as circular drawable for avatars.
     * Uses default avatar placeholder, with optional bitmap callback.
     * 
     * @param callback Optional callback to receive the loaded Bitmap (can be null)
     */
    public static void loadCircleBitmap(Context context, String url, ImageView imageView, final BitmapCallback callback) {
        // asBitmap requests a Bitmap rather than a drawable, so setResource below can wrap it in a
        // rounded drawable.
        try {
            BitmapRequestBuilder requestBuilder = Glide.with(context)
                    .load(url)
                    .asBitmap()
                    .centerCrop();
            
            // The signature is the process start time, so within one run a cached avatar for the
            // same URL is reused, while entries cached under an earlier run's signature are not
            // matched after a restart.
            requestBuilder.signature(new StringSignature(startTime+""));
            
            requestBuilder.placeholder(getPlaceholderRes(TYPE_AVATAR))
                    .into(new BitmapImageViewTarget(imageView) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            // The bitmap is wrapped rather than copied into a new circle;
                            // setCircular makes the drawable draw as a circle over the
                            // centre-cropped square.
                            RoundedBitmapDrawable circularBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(context.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            imageView.setImageDrawable(circularBitmapDrawable);
                            
                            // Invoke callback if provided
                            if (callback != null) {
                                // The callback runs after the ImageView has been updated and
                                // receives the square bitmap, not the circular drawable.
                                callback.onBitmapReady(resource);
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    
    /**
     * Callback interface for when bitmap loading completes.
     */
    public interface BitmapCallback {
        /**
         * Called with the decoded bitmap whenever a load through loadCircleBitmap or loadBitmap
         * completes.
         */
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Load image to View background drawable.
     */
    public static void loadViewBackground(Context context, String url, final View view) {
        try {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> target) {
                            // The drawable is set as the view's background, replacing any existing
                            // one; it is applied only on success, and nothing happens on failure.
                            view.setBackgroundDrawable(resource);
                        }
                    });
        } catch (Exception e) {
        }
    }
    
    /**
     * Load festival icon for bottom navigation with SOURCE caching.
     * Callback-based loading for navigation bar.
     */
    public static void loadFestivalImage(Context context, String url, final FestivalIconTarget target,
                                        final AHBottomNavigation bottomNavigation, final int position) {
        try {
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            // The icon is handed to the target first, then the navigation bar is
                            // told which position has its image ready, so the bar can read it from
                            // the target.
                            target.setFestivalImage(resource);
                            bottomNavigation.setFestivalImageReady(position);
                        }
                    });
        } catch (Exception e) {
        }
    }
    
    /**
     * Load festival active icon for bottom navigation with SOURCE caching.
     * Callback-based loading for navigation bar.
     */
    public static void loadFestivalActiveImage(Context context, String url, final FestivalIconTarget target,
                                              final AHBottomNavigation bottomNavigation, final int position) {
        try {
            // Same flow as loadFestivalImage, but for the active (selected) icon and its own ready
            // notification.
            Glide.with(context)
                    .load(url)
                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            target.setFestivalImageActive(resource);
                            bottomNavigation.setFestivalImageActiveReady(position);
                        }
                    });
        } catch (Exception e) {
        }
    }
    
    /**
     * Load image and show the dialog once it is ready.
     * For GIFs: loads as GIF with SOURCE caching strategy and listener.
     * For static images: uses default loading with listener.
     */
    public static void loadImageWithDialog(Context context, String url, ImageView imageView, final android.app.Dialog dialog) {
        try {
            // The check ignores case, so ".gif" and ".GIF" both count, but a URL with a query
            // string after the extension falls into the static branch.
            if (url.toUpperCase().endsWith(".GIF")) {
                // For GIF: load as GIF + SOURCE caching
                    Glide.with(context)
                            .load(url).asGif()
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                            .listener(new RequestListener<String, GifDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GifDrawable> target, boolean isFirstResource) {
                                    // Returning false lets Glide carry on with its normal error
                                    // handling; the dialog is not shown on failure.
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GifDrawable resource, String model, Target<GifDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    if (dialog != null) {
                                        // The dialog is shown only once the resource is ready, so
                                        // it never opens with an empty image.
                                        dialog.show();
                                    }
                                    // Returning false lets Glide still set the resource on the
                                    // ImageView after the dialog is shown.
                                    return false;
                                }
                            }).into(imageView);

            } else {
                // For static images
                    Glide.with(context)
                            .load(url)
                            .listener(new RequestListener<String, GlideDrawable>() {
                                @Override
                                public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                    return false;
                                }

                                @Override
                                public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                    // The static branch has no explicit disk cache strategy, so
                                    // Glide's default caching applies.
                                    if (dialog != null) {
                                        dialog.show();
                                    }
                                    return false;
                                }
                            }).into(imageView);
            }
        } catch (Exception e) {
        }
    }

    /**
     * There is no try/catch here, so exceptions from building the request reach the caller;
     * callback must be non-null because it is called without a check.
     */
    public static void loadBitmap(Context context, String url, final BitmapCallback callback) {
        // The URL is parsed as a Uri, so content and file schemes work as well as http.
        Glide.with(context).load(Uri.parse(url))
                .asBitmap()
                .centerCrop()
                .override(150, 150)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                        // With centerCrop and the 150x150 override, the bitmap delivered here is
                        // 150x150.
                        callback.onBitmapReady(resource);
                    }
                });
    }
}
