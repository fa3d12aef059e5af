package com.gallenex.mymohid;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.gallenex.mymohid.Announcements.AnnouncementActivity;
import com.gallenex.mymohid.Donation.DonationCategoriesActivity;
import com.gallenex.mymohid.FR.MainFRActivity;
import com.gallenex.mymohid.PR.ProgramActivity;
import com.gallenex.mymohid.salat.MainSalatActivity;

/**
 * Drawer list whose position 0 is a header and positions 1..n map to mNavTitles[0..n-1] and
 * mIcons[0..n-1]; both arrays must be at least as long as the titles.
 */
public class NavDrawerAdapter extends RecyclerView.Adapter<NavDrawerAdapter.ViewHolder>{

    private String mNavTitles[]; // String Array to store the passed titles
    private int mIcons[]; // Int Array to store the passed icons resource values
    private int profile; // Drawable Resource for header view profile picture
    private static final int TYPE_HEADER = 0; // Declaring Variable to Understand which View is being worked on //IF the view under inflation and population is header or Item
    private static final int TYPE_ITEM = 1;

    private String name; // String Resource for header View Name
    private String email; // String Resource for header view email
    private String phone; // String Resource for header view phone
    private String address; // String Resource for header view address

    private final DrawerLayout navDrawer; // Needed for the onClick event to close the drawer

    NavDrawerAdapter(String Titles[],int Icons[],String Name, String Email, String phone, String address, int Profile, DrawerLayout navDrawer){
        // Titles, icons and header details shown in the drawer
        mNavTitles = Titles;
        mIcons = Icons;
        name = Name;
        this.email = Email;
        this.phone = phone;
        this.address = address;
        profile = Profile;
        this.navDrawer = navDrawer;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { // Creating a ViewHolder which extends the RecyclerView View Holder
        // ViewHolder are used to to store the inflated views in order to recycle them
        View v; // Creating a View Object

        if (viewType == TYPE_ITEM) {
            //Inflating layout
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_row, parent, false); //Inflate the layout
            // Creating ViewHolder and passing the object of type view
            return new ViewHolder(v, viewType, parent.getContext(), navDrawer);
        }
        else if (viewType == TYPE_HEADER) {
            v = LayoutInflater.from(parent.getContext()).inflate(R.layout.header, parent, false); //Inflating the layout
            return new ViewHolder(v,viewType, parent.getContext(), navDrawer); //Creating ViewHolder and passing the object of type view
        }
        return null;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Holderid 1 marks an item row, so position is shifted by one to skip the header.
        if(holder.Holderid ==1) {
            holder.textView.setText(mNavTitles[position - 1]); // Setting the Text with the array of our Titles
            holder.imageView.setImageResource(mIcons[position -1]);// Settimg the image with array of our icons
        }
        else{
            holder.profile.setImageResource(profile);           // Similarly we set the resources for header view
            holder.mName.setText(name);
            holder.email.setText(email);
            holder.phone.setText(phone);
            holder.address.setText(address);
        }
    }

    // This method returns the number of items present in the list
    @Override
    public int getItemCount() {
        // One extra row for the header, e.g. 7 titles give 8 rows.
        return mNavTitles.length+1; // the number of items in the list will be +1 the titles including the header view.
    }

    // Witht the following method we check what type of view is being passed
    @Override
    public int getItemViewType(int position) {
        if (isPositionHeader(position))
            return TYPE_HEADER;
        return TYPE_ITEM;
    }

    private boolean isPositionHeader(int position) {
        return position == 0;
    }

    // Creating a ViewHolder class to hold Views For Recycler View.
    public static class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        TextView textView;
        ImageView imageView;
        ImageView profile;
        TextView mName;
        TextView email;
        TextView phone;
        TextView address;
        Context contxt;
        /**
         * 1 for item rows, 0 for the header; set in the constructor from the view type.
         */
        int Holderid;
        DrawerLayout drawer;

        public ViewHolder(View itemView, int ViewType, Context c, DrawerLayout navDrawer) {

            super(itemView);
            contxt = c;
            drawer = navDrawer;
            // Every row, header included, routes whole-row clicks to onClick below, which ignores
            // position 0.
            itemView.setOnClickListener(this);
            itemView.setClickable(true);

            if(ViewType == TYPE_ITEM){
                textView = (TextView) itemView.findViewById(R.id.rowText);
                imageView = (ImageView) itemView.findViewById(R.id.rowIcon);
                Holderid = 1;
            }
            else{
                mName = (TextView) itemView.findViewById(R.id.m_name_slider);
                mName.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("MMHD", "NAME CLICKED ...");
                        SharedPreferences prefs;
                        prefs = PreferenceManager.getDefaultSharedPreferences(contxt);
                        // The site URL is read on each click, so a later change to "m_site" takes
                        // effect without rebuilding the drawer. An empty value does nothing.
                        String mSite = prefs.getString("m_site","");
                        try {
                            if(!mSite.equals("")) {
                                mSite = mSite.replace("-/", ":/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSite));
                                contxt.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                email = (TextView) itemView.findViewById(R.id.email);
                email.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The address sent is whatever the header shows, taken from the email
                        // field bound in onBindViewHolder.
                        String mAddress = email.getText().toString();
                        Log.d("MMHD", "EMAIL CLICKED ...");
                        Intent emailIntent = new Intent(Intent.ACTION_SEND);
                        emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {mAddress});
                        emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Message for " +
                                contxt.getResources().getString(R.string.masjid_name));
                        emailIntent.putExtra(Intent.EXTRA_TEXT, "\n\n\n" + "This message is sent from " +
                                "Mobile app of " + contxt.getResources().getString(R.string.masjid_name) +
                                "\n Powered by MosqueApp a product of Example Vendor (www.vendor.example)");

                        emailIntent.setType("text/plain");
                        contxt.startActivity(emailIntent);
                    }
                });
                phone = (TextView) itemView.findViewById(R.id.masjidPhone);
                phone.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String mPhone = phone.getText().toString();
                        Log.d("MMHD", "PHONE CLICKED ...");
                        Intent callIntent = new Intent(Intent.ACTION_DIAL);
                        // ACTION_DIAL only opens the dialer with the number filled in; no call is
                        // placed without the user.
                        callIntent.setData(Uri.parse("tel:"+mPhone));
                        contxt.startActivity(callIntent);
                    }
                });
                address = (TextView) itemView.findViewById(R.id.masjidAddress);
                address.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Show the address in Google Maps
                        String mAddress = address.getText().toString();
                        Log.d("MMHD", "ADDRESS CLICKED ...");
                        // The "0,0" centre with a q query makes the map search for the shown
                        // address text.
                        Uri gmmIntentUri = Uri.parse("geo:0,0?q=" + Uri.encode(mAddress));
                        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
                        // Limits the intent to the Google Maps app; the resolveActivity check
                        // below skips the launch when that app is missing, so no exception is
                        // thrown.
                        mapIntent.setPackage("com.google.android.apps.maps");
                        // Verify it can be handled
                        if (mapIntent.resolveActivity(contxt.getPackageManager()) != null) {
                            contxt.startActivity(mapIntent);
                        }
                    }
                });
                profile = (ImageView) itemView.findViewById(R.id.circleView);
                profile.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.d("MMHD", "PROFILE PICTURE CLICKED ...");
                        SharedPreferences prefs;
                        prefs = PreferenceManager.getDefaultSharedPreferences(contxt);
                        String mSite = prefs.getString("m_site","");
                        try {
                            if(!mSite.equals("")) {
                                // Same "-/" to ":/" rewrite as the name click, so both open the
                                // same site.
                                mSite = mSite.replace("-/", ":/");
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(mSite));
                                contxt.startActivity(intent);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
                Holderid = 0;
            }
        }

        @Override
        public void onClick(View v) {
            Log.d("MMHD", "CLICKED ...");
            // Click actions are keyed by the row's fixed adapter position, so the cases must
            // follow the order of the titles passed in: 1 Donation, 2 Program, 3 Fund Raiser, 4
            // Salat, 6 Announcements, 7 Settings. Position 5 and any later rows fall to the
            // default.
            int position = getPosition();
            // The drawer is closed before any branch, so it also closes on the header and on
            // "coming soon" rows.
            drawer.closeDrawers();
            switch(position) {
                case 0: // Header
                    break;
                case 1: { // Donation
                    Intent intent = new Intent(contxt, DonationCategoriesActivity.class);
                    contxt.startActivity(intent);
                }
                    break;
                case 2: { // Religious Program
                    Intent intent = new Intent(contxt, ProgramActivity.class);
                    contxt.startActivity(intent);
                }
                    break;
                case 3: { // Fund Raiser
                    SharedPreferences prefs =
                                   PreferenceManager.getDefaultSharedPreferences(v.getContext());
                    String fr = prefs.getString("fr_details","");
                    if(!fr.equals("")){
                        // "fr_details" is read as fields split by ":" before the first "?". The
                        // first field "No Event" means there is no fundraiser, and then nothing
                        // happens and no toast shows.
                        String temp[] = fr.split("\\?");
                        String frDetails[] = temp[0].split(":");
                        if(!frDetails[0].equals("No Event")) {
                            Intent intent = new Intent(contxt, MainFRActivity.class);
                            contxt.startActivity(intent);
                        }
                    }
                    else
                        Toast.makeText(v.getContext(), "No Fundraiser found !", Toast.LENGTH_LONG).show();
                 }
                    break;
                case 4: { // Salat
                    Intent intent = new Intent(contxt, MainSalatActivity.class);
                    contxt.startActivity(intent);
                }
                    break;
                case 6: { // Announcements
                    Intent intent = new Intent(contxt, AnnouncementActivity.class);
                    contxt.startActivity(intent);
                }
                    break;
                case 7: { // Settings
                    Intent intent = new Intent(contxt, SettingsPref.class);
                    // Tells SettingsPref which preference XML to load.
                    intent.putExtra("menu_type", R.xml.prefs);
                    contxt.startActivity(intent);
                }
                    break;
                default: // Coming Soon
                    Toast.makeText(contxt, "COMING SOON ....",Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    }
}
