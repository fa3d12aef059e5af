/*
 * Lists the masjid's videos. onAttach takes the host activity as the tap listener, and onDetach
 * clears it. onCreateView builds a RecyclerView whose adapter gets the parsed videos and that
 * listener. readVideos parses the videos JSON string stored in MohidDataModel by the last full
 * sync.
 */
package com.gallenex.mymohid.Videos;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.mymohid.R;
import com.gallenex.mymohid.mohiddataconnector.datamodel.MohidDataModel;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The masjid's videos from the last sync; a tap goes to the host, which must implement
 * OnListFragmentInteractionListener.
 */
public class VideoFragment extends Fragment {

    public interface OnListFragmentInteractionListener {
        void onListFragmentInteraction(VideoInfo item);
    }

    private OnListFragmentInteractionListener mListener;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the host does not implement the listener.
        mListener = (OnListFragmentInteractionListener) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView recyclerView = (RecyclerView) inflater.inflate(R.layout.fragment_video_list, container, false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list is read once per view creation; a later sync shows only when the view is
        // rebuilt, as HomeActivity does by making a new fragment.
        recyclerView.setAdapter(new MyVideoRecyclerViewAdapter(readVideos(), mListener));
        return recyclerView;
    }

    private List<VideoInfo> readVideos() {
        List<VideoInfo> videos = new ArrayList<>();
        String videosJson = MohidDataModel.getInstance(getContext()).getVideosJsonStr();
        // No videos stored yet gives an empty list.
        if (videosJson.equals("")) return videos;
        try {
            JSONArray array = new JSONArray(videosJson);
            for (int i = 0; i < array.length(); i++) {
                JSONObject video = array.getJSONObject(i);
                // All four keys are required; a missing one throws, keeping only the videos read
                // before it.
                videos.add(new VideoInfo(video.getString("video_id"), video.getString("title"),
                        video.getString("published"), video.getString("thumbnail_url")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return videos;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Drops the reference to the activity that is going away.
        mListener = null;
    }
}
