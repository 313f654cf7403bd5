/*
 * Static helpers that load a URL or Uri into an ImageView, using Glide for the rounded, circular
 * and thumbnail variants and Picasso for the others. The Glide variants show icon_default both
 * while loading and on error, while each Picasso variant sets at most one of these. The methods
 * differ in cropping, caching and which context owns the request.
 */
package com.vallania.store.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.vallania.store.R;
import com.squareup.picasso.Picasso;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ImageUtils {

    private ImageUtils() {
    }

    public static void loadCorners(ImageView iv, final String url) {
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.icon_default).centerCrop().placeholder(R.drawable.icon_default);
        // Crops to the centre, then rounds only the top corners with a 5dp radius and no margin,
        // converted to pixels for the device.
        RequestOptions transform = requestOptions.transforms(new CenterCrop(), new RoundedCornersTransformation(UIUtils.dip2px(5), 0, RoundedCornersTransformation.CornerType.TOP));
        // Glide is bound to the application context, so the request is not cancelled when the
        // screen holding iv goes away.
        Glide.with(UIUtils.getContext()).asDrawable().load(url).apply(transform).into(iv);
    }

    /**
     * 一位图片加载的工具类
     * mcontext 环境
     * iv 需要加载图片到的控件
     * url 需要加载的图片
     */
    public static void load(Context mContext, ImageView iv, final String url) {
        // The memory cache is skipped, so each bind decodes from the disk cache or the network;
        // thumbnail(0.4f) first shows a copy at 40% of the target size.
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.icon_default).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).fitCenter().placeholder(R.drawable.icon_default);
        // Unlike the overload below, the request follows the lifecycle of the given context.
        Glide.with(mContext).asDrawable().load(url).thumbnail(0.4f).apply(requestOptions).into(iv);
    }

    /**
     * 加载商品列表图片
     */
    public static void loadGoodsPic(ImageView iv, final String url) {
        // Decodes at 300 by 300 pixels whatever the view size, and sets no error drawable.
        Picasso.get().load(url).placeholder(R.drawable.icon_default).resize(300,300).into(iv);

    }


    public static void load(ImageView iv, final String url) {
        RequestOptions requestOptions = new RequestOptions().error(R.drawable.icon_default).diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).fitCenter().placeholder(R.drawable.icon_default);
        Glide.with(UIUtils.getContext()).asDrawable().load(url).thumbnail(0.4f).apply(requestOptions).into(iv);
    }

    /**
     * 一位图片加载的工具类,Picasso
     * mImageView 需要加载图片到的控件
     * uri 需要加载的图片
     */

    public static void load( ImageView mImageView,  Uri uri) {
        // Picasso's centerCrop needs a target size, which fit() supplies by waiting until the view
        // is measured.
        Picasso.get().load(uri).centerCrop().fit().into(mImageView);
    }
    /**
     * 加载图片的工具类Picasso
     */
    public static void loadByPicasso(ImageView ivPortrait, Uri url) {
        Picasso.get().load(url).centerCrop().fit().into(ivPortrait);
    }

    /**
     * 加载带url的图片，不是uri的图片
     */
    public static void loadByPicasso(ImageView ivPortrait, String url) {
        Picasso.get().load(url).centerCrop().fit().into(ivPortrait);
    }

    /**
     *  加载图片不居中
     */
    public static void loadNotCenter(ImageView ivPortrait, Uri url) {
        // With no resize or crop, the image is decoded at its full size.
        Picasso.get().load(url).into(ivPortrait);
    }

    /**
     * 加载带url的图片，不是uri的图片
     */
    public static void loadNotCenter(ImageView ivPortrait, String url) {
        Picasso.get().load(url).into(ivPortrait);
    }

    /**
     * 一位图片加载的工具类，加载为圆形
     * iv 需要加载图片到的控件
     * url 需要加载的图片
     */
    public static void loadCircle(ImageView iv, final String url) {
        // circleCropTransform crops to a centred circle; as in load, the memory cache is skipped.
        RequestOptions requestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).error(R.drawable.icon_default).placeholder(R.drawable.icon_default);
        Glide.with(UIUtils.getContext()).load(url).apply(requestOptions).into(iv);
    }

    public static void loadCircleByPicasso(ImageView ivPortrait, String url) {
        // Uses a different error drawable from the other methods and no placeholder.
        Picasso.get().load(url).transform(new CircleTransform()).error(R.drawable.default_icon_pic).into(ivPortrait);
    }

    public static void loadCircle(Context context, ImageView iv, final String url) {
        RequestOptions requestOptions = RequestOptions.circleCropTransform().diskCacheStrategy(DiskCacheStrategy.AUTOMATIC).skipMemoryCache(true).error(R.drawable.icon_default).placeholder(R.drawable.icon_default);
        // Same as the loadCircle above, except that the request follows the given context's
        // lifecycle.
        Glide.with(context).load(url).apply(requestOptions).into(iv);
    }

}
