/*
 * Pager adapter that shows one inflated photo page per entry, ordered by each photo's order value.
 * It posts a click event to the default event bus when a photo is tapped. Each page is keyed by
 * its own root view, which instantiateItem adds to the container and destroyItem removes.
 */
package com.jaldelix.ui.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.jaldelix.R;
import com.jaldelix.entities.Photo;
import com.jaldelix.events.PhotoClickedEvent;
import com.jaldelix.utils.ImageUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class PhotoPagerAdapter extends PagerAdapter {

    final List<Photo> mPhotos = new ArrayList<>();

    // Dependencies
    Context mContext;
    LayoutInflater mLayoutInflater;

    public PhotoPagerAdapter(Context context, List<Photo> photos) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // The caller's list is sorted in place, ascending and stably, so order values 3, 1, 2
        // become 1, 2, 3. Its entries are then copied, so later changes to that list do not reach
        // the adapter. A null or empty list leaves zero pages.
        if (photos != null && !photos.isEmpty()) {
            Collections.sort(photos, new Comparator<Photo>() {
                @Override
                public int compare(Photo lhs, Photo rhs) {
                    return Integer.valueOf(lhs.getOrderValue()).compareTo(rhs.getOrderValue());
                }
            });
            
            mPhotos.addAll(photos);
        }
    }

    @Override
    public int getCount() {
        return mPhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated unattached and then added by hand, because the pager expects the
        // adapter to add each page to the container itself.
        final View itemView = mLayoutInflater.inflate(R.layout.renderer_profile_photo, container, false);
        final ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        ImageUtils.loadImageIntoImageView(mContext, imageView, mPhotos.get(position).getUrl());
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new PhotoClickedEvent());
            }
        });
        container.addView(itemView);

        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Assumes the page's root is a RelativeLayout; any other root type makes this cast throw.
        container.removeView((RelativeLayout) object);
    }

}
