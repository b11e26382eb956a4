/*
 * Presents an effectively endless image strip. It reports Integer.MAX_VALUE items and maps each
 * position onto the four drawables by position modulo 4. For example, position 9 gives index 1,
 * car750_b.
 */
package com.galvemex.car_treasure_750.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.galvemex.car_treasure_750.R;

/**
 * 主页广告图片适配器，数量无限，按位置循环显示广告图片
 */
public class ViewPagerImgAdapter extends BaseAdapter {
    private Context mContext;
    private int[] mImageIds = {R.mipmap.car750_a, R.mipmap.car750_b,
            R.mipmap.car750_c, R.mipmap.car750_d};

    public ViewPagerImgAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return Integer.MAX_VALUE;
    }

    @Override
    public Object getItem(int position) {
        return mImageIds[position % mImageIds.length];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView;
        // The recycled view is reused only if it is an ImageView. Otherwise a new one is built
        // that stretches the picture to fill its cell.
        if (convertView instanceof ImageView) {
            imageView = (ImageView) convertView;
        } else {
            imageView = new ImageView(mContext);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setAdjustViewBounds(true);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        // Set on every call, since a reused view still shows its earlier picture.
        imageView.setImageResource(mImageIds[position % mImageIds.length]);
        return imageView;
    }
}
