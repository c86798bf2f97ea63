/*
 * Fills a RecyclerView grid from a list of DrawAnimals. onCreateViewHolder inflates
 * gallery_thumbnail for each cell. onBindViewHolder runs again whenever a recycled cell shows
 * another position; it hands that animal's image to Glide and sets its name. RecyclerTouchListener
 * is added to the RecyclerView apart from the adapter: it sees each touch before the cells do and
 * reports a tap or long press, with the touched cell's adapter position, to a ClickListener.
 */
package com.albevio.AppLearnToDrawAnimals.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.albevio.AppLearnToDrawAnimals.R;
import com.albevio.AppLearnToDrawAnimals.model.DrawAnimals;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import java.util.ArrayList;

/**
 * Shows each animal's image and name. Holds the caller's list itself, so the caller fills it and
 * notifies.
 */
public class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.MyViewHolder> {

    private ArrayList<DrawAnimals> drawAnimals;
    private Context mContext;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public TextView name;

        public MyViewHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.thumbnail);
            name = view.findViewById(R.id.name);
        }
    }

    public GalleryAdapter(Context context, ArrayList<DrawAnimals> drawAnimals) {
        mContext = context;
        this.drawAnimals = drawAnimals;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the view itself; passing parent still
        // lets the layout's size attributes apply.
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.gallery_thumbnail, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        DrawAnimals drawAnimal = drawAnimals.get(position);
        // Loading into a recycled ImageView cancels its earlier load. no_image shows until the
        // image arrives, and a half-size version may show first. DiskCacheStrategy.ALL keeps both
        // the download and the resized result on disk.
        Glide.with(mContext).load(drawAnimal.getImage())
                .thumbnail(0.5f)
                .placeholder(R.drawable.no_image)
                .crossFade()
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.thumbnail);
        holder.name.setText(drawAnimal.getName());
    }

    @Override
    public int getItemCount() {
        return drawAnimals.size();
    }

    /**
     * Positions come from getChildAdapterPosition and can be RecyclerView.NO_POSITION (-1) for a
     * cell whose item is being removed.
     */
    public interface ClickListener {
        void onClick(View view, int position);

        void onLongClick(View view, int position);
    }

    /**
     * Turns a tap and a long press on a cell into ClickListener calls with the cell's adapter
     * position.
     */
    public static class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

        private GestureDetector gestureDetector;
        private ClickListener clickListener;

        public RecyclerTouchListener(Context context, final RecyclerView recyclerView, final ClickListener clickListener) {
            this.clickListener = clickListener;
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                // Returning true makes the detector report the ACTION_UP of a plain tap as
                // handled, and onInterceptTouchEvent turns that into onClick. A long press ends
                // without it, so it never also clicks.
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    // The event passed to onLongPress is the original ACTION_DOWN, so this finds
                    // the cell pressed first.
                    View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
                    if (child != null) {
                        clickListener.onLongClick(child, recyclerView.getChildAdapterPosition(child));
                    }
                }
            });
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of the short-circuit, the detector sees only events over a cell, and the
            // click goes to the cell under the ACTION_UP.
            if (child != null && gestureDetector.onTouchEvent(e)) {
                clickListener.onClick(child, rv.getChildAdapterPosition(child));
            }
            // Never intercepting leaves scrolling and the cells' own touch handling intact, which
            // is also why RecyclerView never calls onTouchEvent below.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }
    }
}
