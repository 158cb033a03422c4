/*
 * Supplies the cells of a sticker grid: each cell is an ImageView showing the drawable resource id
 * stored at that position. The adapter keeps a reference to the caller's list rather than a copy,
 * so later changes to it appear on the next redraw.
 */
package com.selvero.cutpastephotoeditor.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import java.util.ArrayList;

/**
 * Sticker grid adapter: cell n shows the drawable whose id is entry n of the list.
 */
public class StickerAdapter extends BaseAdapter {

    Context context;
    ArrayList<Integer> arrayList_sticker;

    public StickerAdapter(Context context, ArrayList<Integer> arrayList_sticker) {
        this.context = context;
        this.arrayList_sticker = arrayList_sticker;
    }

    @Override
    public int getCount() {
        return arrayList_sticker.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList_sticker.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell can be cast back safely only because this adapter never creates anything
        // but ImageViews.
        ImageView imageView = convertView == null ? new ImageView(context) : (ImageView) convertView;
        imageView.setImageResource(arrayList_sticker.get(position));
        return imageView;
    }
}
