/*
 * Shows a list of video entries in a RecyclerView, one fragment_video row per VideoInfo, with the
 * published text, the title and a thumbnail fetched through the shared Volley image loader. Row
 * taps are passed back through the fragment's listener with the tapped item.
 */
package com.gallenex.mymohid.Videos;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.Utils.VolleySingleton;

import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link VideoInfo} and makes a call to the
 * specified listener when an item is clicked.
 */
public class MyVideoRecyclerViewAdapter extends RecyclerView.Adapter<MyVideoRecyclerViewAdapter.ViewHolder> {

    /**
     * Kept by reference and read on every bind and count, so changes to the list show only after
     * the adapter is notified.
     */
    private final List<VideoInfo> mValues;
    private final VideoFragment.OnListFragmentInteractionListener mListener;
    /**
     * Set when the first holder is created, which RecyclerView does before any bind, so it is
     * never null when onBindViewHolder uses it.
     */
    private ImageLoader mImageLoader;

    public MyVideoRecyclerViewAdapter(List<VideoInfo> items, VideoFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_video, parent, false);
        mImageLoader = VolleySingleton.getInstance(view.getContext()).getImageLoader();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // Stored on the holder so the click handler reports whatever item the holder shows at
        // click time, even after recycling.
        holder.mItem = mValues.get(position);
        holder.mIdView.setText(mValues.get(position).getPublished());
        holder.mContentView.setText(mValues.get(position).getTitle());
        holder.thumbImg.setImageUrl(mValues.get(position).getThumbnail_url(), mImageLoader);


        holder.mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener may be null, in which case taps are ignored.
                if (null != mListener) {
                    // Notify the active callbacks interface (the activity, if the
                    // fragment is attached to one) that an item has been selected.
                    mListener.onListFragmentInteraction(holder.mItem);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final TextView mIdView;
        public final TextView mContentView;
        public final NetworkImageView thumbImg;
        public VideoInfo mItem;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mIdView = (TextView) view.findViewById(R.id.publishedText);
            mContentView = (TextView) view.findViewById(R.id.titleText);
            thumbImg = (NetworkImageView) view.findViewById(R.id.thumbnailImage);
            // Shown until the thumbnail loads, or when its URL is null or empty.
            thumbImg.setDefaultImageResId(R.drawable.bg);
        }

        @Override
        public String toString() {
            // Adds the title to the default text, for logging.
            return super.toString() + " '" + mContentView.getText() + "'";
        }
    }
}
