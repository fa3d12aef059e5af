/*
 * Builds a grid of category buttons from a JSON array string stored under the "categories"
 * preference, and opens MainDonationActivity for the tapped category. Each array element must be
 * an object with cat_id and cat_text; the id becomes the button tag, and both go to the activity
 * as extras. The grid is rebuilt in onCreateView, in every onResume and through init(), each time
 * with new Button objects and a new adapter. The result for request code 1 switches the
 * HomeActivity tab when that activity is the host.
 */
package com.gallenex.mymohid.Donation;

import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.gallenex.mymohid.HomeActivity;
import com.gallenex.mymohid.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DonationCategoriesFragment extends Fragment {

    private View rootView;
    public DonationCategoriesFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        rootView = inflater.inflate(R.layout.donations_categories_fragment, container, false);
        initializeDonationsUI();

        return rootView;
    }

    private void initializeDonationsUI()
    {
        ArrayList<Button> itemList = new ArrayList<Button>();
        // An empty or missing preference leaves the grid untouched, keeping whatever adapter it
        // already had.
        String categoryList = PreferenceManager.getDefaultSharedPreferences(this.getActivity()).getString("categories", "");

        if(!categoryList.equals("")){
            Log.d("MMHD","DONATION CATEGORIES:"+ categoryList);
            // A parse error or a missing key jumps past setAdapter, so a partly built list is not
            // shown and the previous grid stays.
            try {
                JSONArray jsonArray = new JSONArray(categoryList);
                for (int i = 0; i < jsonArray.length(); i++) {

                    JSONObject jObj = (JSONObject) jsonArray.get(i);

                    final String catId = jObj.getString("cat_id");
                    final String catText = jObj.getString("cat_text");

                    Button newb = new Button(getActivity());
                    newb.setBackground(getResources().getDrawable(R.drawable.shadow_125913));
                    newb.setTag(catId);
                    newb.setText(catText);
                    newb.setPadding(10, getResources().getDimensionPixelSize(R.dimen.donation_top_margin), 10, 10);
                    newb.setCompoundDrawablesWithIntrinsicBounds( 0, R.drawable.icons_hajj, 0, 0);

                    newb.setOnClickListener(new View.OnClickListener(){
                        @Override
                        public void onClick(View v) {

                            Log.d("MMHD", "CLICKED:"+catText+ "["+ catId+"]");

                            Intent dIntent = new Intent(getActivity(), MainDonationActivity.class);
                            dIntent.putExtra("donation_category", catText);
                            dIntent.putExtra("category_id", catId);

                            // Started from the fragment, so the result comes back to this
                            // fragment's onActivityResult with request code 1.
                            startActivityForResult(dIntent, 1);
                        }
                    });

                    itemList.add(newb);
                }

                GridView gridView = (GridView) rootView.findViewById(R.id.dGridView);
                gridView.setAdapter(new DonationCustomButtonAdapter(itemList));

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){


        // Only the request code is checked; the result code and data are ignored.
        switch (requestCode) {
            case 1:
                Log.d("FHD_DBG","Coming back to Donation Category Fragment");
                // this fragment may also be hosted by DonationCategoriesActivity
                if (getActivity() instanceof HomeActivity) {
                    ((HomeActivity)getActivity()).setCheckedTab(0);
                }

                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {


        super.onResume();

        initializeDonationsUI();



    }


    /**
     * Serves the prebuilt buttons by position. getView returns the same Button each time and
     * ignores convertView, getItem returns null, and the item id is the position.
     */
    class DonationCustomButtonAdapter extends BaseAdapter {

        private ArrayList<Button> itemList;

        public DonationCustomButtonAdapter(ArrayList<Button> itemList){

            this.itemList = itemList;
        }

        @Override
        public int getCount() {

            return this.itemList.size();
        }

        @Override
        public Object getItem(int position) {

            return null;
        }

        @Override
        public long getItemId(int position) {

            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Button btn = this.itemList.get(position);
            return btn;
        }
    }

    /**
     * Public entry point that lets a host rebuild the grid from the current preference value.
     */
    public void init(){

        initializeDonationsUI();
    }
}
