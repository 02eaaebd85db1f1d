/*
 * Supplies four fixed tutorial drawables to a ViewPager, one full page per image. The constructor
 * fixes the list. getCount reports its size. instantiateItem inflates a page, sets its image and
 * adds it to the container, and destroyItem removes that same view, so the page View itself is the
 * key object the pager tracks.
 */
package com.jaldelix.ui.screen_launch.components;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jaldelix.R;

import java.util.ArrayList;
import java.util.List;

public class ConnectionPagerAdapter extends PagerAdapter {

    Context mContext;
    LayoutInflater mLayoutInflater;
    /**
     * Filled once in the constructor; its order is the page order, so position 0 shows the first
     * tutorial image.
     */
    final List<Integer> mResIds = new ArrayList<>();

    public ConnectionPagerAdapter(Context context) {
        mContext = context;
        mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        List<Integer> resIds = new ArrayList<>();
        resIds.add(R.drawable.tutorial_01);
        resIds.add(R.drawable.tutorial_02);
        resIds.add(R.drawable.tutorial_03);
        resIds.add(R.drawable.tutorial_04);
        mResIds.addAll(resIds);
    }

    @Override
    public int getCount() {
        return mResIds.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This holds because instantiateItem returns the inflated page View itself as the key.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View itemView = mLayoutInflater.inflate(R.layout.renderer_launch_connection_screens, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);

        int resId = mResIds.get(position);
        imageView.setImageResource(resId);

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

}
