/*
 * Pages a list of poster entries in a ViewPager, one inflated layout per entry. instantiateItem
 * loads the entry's poster URL into the page's image view through GlideHelper with full disk
 * caching, then attaches the page to the container. A long press on a page loads the same URL
 * again as a bitmap and passes it to ImageCropper.saveBitmap. The page view is also the key
 * object: destroyItem removes it, and isViewFromObject matches it by identity.
 */
package com.norretra.dkap.ui.adapter;

import android.app.Activity;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.norretra.dkap.R;
import com.norretra.dkap.bean.GetPosterListInfo;
import com.norretra.dkap.help.GlideHelper;
import com.norretra.dkap.utils.ImageCropper;

import java.util.List;

public class PosterPagerAdapter extends PagerAdapter {
    private List<GetPosterListInfo> posterList;
    private Activity activity;

    public PosterPagerAdapter(Activity activity, List<GetPosterListInfo> posterList) {
        this.posterList = posterList;
        this.activity = activity;
    }

    @Override
    public int getCount() {
        // The list is kept by reference from the constructor, so the page count follows whatever
        // that list holds.
        return posterList.size();
    }

    @Override
    @NonNull
    public Object instantiateItem(@NonNull ViewGroup container, final int position) {
        // Inflated without a parent, so the page is attached by hand with addView and detached
        // again in destroyItem.
        View view = LayoutInflater.from(activity).inflate(R.layout.item_make_poster_vp, null, false);
        ImageView ivCover = view.findViewById(R.id.iv_cover);
        GlideHelper.with(activity)
                .load(posterList.get(position).getPosterUrl())
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .skipMemoryCache(false)
                .into(ivCover);

        container.addView(view);

        // long press loads the poster as a bitmap and hands it on
        ivCover.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The entry at this page's position is read when the press happens, not when the
                // page is built. The bitmap arrives later through onResourceReady, so the save
                // runs after onLongClick has returned.
                GlideHelper.with(activity).asBitmap().load(posterList.get(position).getPosterUrl()).into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        ImageCropper.saveBitmap(activity, bitmap);
                    }
                });

                // Returning false reports the long press as not consumed.
                return false;
            }
        });

        return view;
    }


    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // The object is the page view that instantiateItem returned for this position.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
