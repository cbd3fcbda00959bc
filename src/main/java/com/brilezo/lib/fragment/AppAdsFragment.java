/*
 * Shows the apps of one category, fetched from a remote API, as a banner for the first app, a grid
 * of up to six more, and a list of the rest. newInstance stores the category id in the fragment
 * arguments. onCreateView binds the views and then queues the request, and the Retrofit callback
 * fills the banner and attaches the two inner adapters. The banner listeners read mFirstAppUrl,
 * which only that callback sets. Both adapters are inner classes, so their taps open URLs through
 * this fragment's startActivity.
 */
package com.brilezo.lib.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.brilezo.lib.R;
import com.brilezo.lib.models.Application;
import com.brilezo.lib.models.ApplicationList;
import com.brilezo.lib.models.Category;
import com.brilezo.lib.utils.ApiClient;
import com.brilezo.lib.utils.ApiInterface;
import com.brilezo.lib.utils.DWIConst;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AppAdsFragment extends Fragment {
    ListView listRemainingApps;
    GridView listTopNewApps;
    ImageView imgBanner;
    TextView txtAppName;
    TextView txtRemainingApps;
    TextView txtTopApps;
    /**
     * Starts empty, so the banner and its button do nothing until a successful response stores the
     * first app's URL.
     */
    String mFirstAppUrl = "";
    LinearLayout llBanner;
    Button btnInstall;

    /**
     * The id and name go into the arguments Bundle rather than fields, because the system keeps
     * arguments when it re-creates the fragment. Bundle(1) is only an initial capacity, and the
     * Bundle grows to hold both entries.
     */
    public static final AppAdsFragment newInstance(Category category) {
        AppAdsFragment f = new AppAdsFragment();
        final Bundle bdl = new Bundle(1);
        bdl.putString("cat_id", category.getAppCatId());
        bdl.putString("name", category.getCategoryName());
        f.setArguments(bdl);

        return f;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_appads, container, false);
        listRemainingApps = view.findViewById(R.id.listApps);
        listTopNewApps = view.findViewById(R.id.moreAppGrid);

        imgBanner = view.findViewById(R.id.imgBanner);
        txtAppName = view.findViewById(R.id.txtAppName);

        llBanner = view.findViewById(R.id.llBanenr);
        btnInstall = view.findViewById(R.id.btnInstall);
        // The request is sent every time the view is created, and its callback writes into the
        // views found above, so they must be bound before this call.
        getApplicationList(getArguments().getString("cat_id"));
        return view;
    }

    private void getApplicationList(String catId) {
        // Retrofit on Android delivers onResponse on the main thread, which is why the callback
        // can set adapters and text directly.
        ApiInterface apiService = ApiClient.getSkylightClient().create(ApiInterface.class);
        Call<ApplicationList> call = apiService.getAppListByCatId(catId,DWIConst.STR_ACC_EVOCATIVE);
        call.enqueue(new Callback<ApplicationList>() {
            @Override
            public void onResponse(Call<ApplicationList> call, Response<ApplicationList> response) {
                // Any exception thrown while reading the response, such as from a null body or
                // result, is caught here and only printed, leaving the views as inflated.
                try {
                    // Only HTTP 200 with a status equal to DWIConst.SUCEESS is processed. Any
                    // other response changes nothing on screen.
                    if (response.code() == 200) {
                        if (response.body().getStatus().equals(DWIConst.SUCEESS)) {
                            List<Application> topApps = new ArrayList<>();
                            List<Application> applications = new ArrayList<>();
                            // First app fills the banner; with more than seven apps the next six go to the grid and the rest to the list
                            if (response.body().getResult().size() > 7) {
                                // The banner shows just the name. The URL is kept in a field so
                                // that both listeners read it when tapped.
                                txtAppName.setText(response.body().getResult().get(0).getAppName());
                                mFirstAppUrl = response.body().getResult().get(0).getAppUrl();
                                llBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        // The empty-string check keeps a tap from opening anything
                                        // when the first app had an empty URL.
                                        if (!mFirstAppUrl.equals("")) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFirstAppUrl));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });

                                // The install button repeats the banner's action, so tapping
                                // either opens the same first-app URL.
                                btnInstall.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!mFirstAppUrl.equals("")) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFirstAppUrl));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });

                                // Index 0 is skipped because it is the banner. With 10 results,
                                // indices 1 to 6 (six apps) fill topApps and indices 7 to 9 fill
                                // applications.
                                for (int i = 1; i < response.body().getResult().size(); i++) {
                                    if (i < 7) {
                                        topApps.add(response.body().getResult().get(i));
                                    } else {
                                        applications.add(response.body().getResult().get(i));
                                    }
                                }
                                // getActivity() supplies the Context for inflating rows, which
                                // assumes the fragment is still attached when the response
                                // arrives.
                                TopNewAdapter topNewAdapter = new TopNewAdapter(getActivity(), topApps);
                                listTopNewApps.setAdapter(topNewAdapter);
                                DWIConst.setListViewHeightBasedOnItemsGrid(listTopNewApps);

                                AppAdapter adapter = new AppAdapter(getActivity(), applications);
                                listRemainingApps.setAdapter(adapter);
                                DWIConst.setListViewHeightBasedOnItems(listRemainingApps, getActivity());
                            } else if (response.body().getResult().size() > 0) {
                                topApps.addAll(response.body().getResult());
                                // Removes the first app from the copy only, so the response list
                                // still holds it at index 0 for the banner lines below.
                                topApps.remove(0);
                                txtAppName.setText(response.body().getResult().get(0).getAppName());
                                mFirstAppUrl = response.body().getResult().get(0).getAppUrl();
                                llBanner.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!mFirstAppUrl.equals("")) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFirstAppUrl));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });

                                btnInstall.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        if (!mFirstAppUrl.equals("")) {
                                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mFirstAppUrl));
                                            startActivity(browserIntent);
                                        }
                                    }
                                });
                                // GONE also frees the grid's space, so the list sits directly
                                // under the banner.
                                listTopNewApps.setVisibility(View.GONE);
                                AppAdapter adapter = new AppAdapter(getActivity(), topApps);
                                listRemainingApps.setAdapter(adapter);
                                DWIConst.setListViewHeightBasedOnItems(listRemainingApps, getActivity());
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ApplicationList> call, Throwable t) {

            }
        });
    }

    /**
     * Grid adapter for the up-to-six apps after the banner. Unlike JsonGridAdapter it keeps the
     * list as given, since the callback has already limited it to six.
     */
    public class TopNewAdapter extends BaseAdapter {
        private Context mContext;
        List<Application> mAppList;
        public TopNewAdapter(Context c, List<Application> mAppList) {
            this.mAppList = mAppList;
            mContext = c;
        }

        public int getCount() {
            return mAppList.size();
        }

        public Application getItem(int position) {
            return mAppList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Only a null convertView is inflated with row_appgrid. A recycled cell keeps its
                // views, and the name and both listeners are rebound below.
                convertView = inflater.inflate(R.layout.row_appgrid, parent, false);
            }
            ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
            TextView txtAppName = convertView.findViewById(R.id.txtAppName);
            Button btnInstall = convertView.findViewById(R.id.btnInstall);

            txtAppName.setText(mAppList.get(position).getAppName());

            // The captured position picks the app at click time. startActivity here is the
            // enclosing fragment's, so the fragment must still be attached to an activity when the
            // tap happens.
            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                    startActivity(browserIntent);
                }
            });
            // Tapping the whole cell does the same as the install button.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                    startActivity(browserIntent);
                }
            });
            return convertView;
        }

    }
    /**
     * List adapter for the apps after the grid, or after the banner when the grid is hidden. Each
     * row shows the app's name and description and opens its URL on tap.
     */
    public class AppAdapter extends BaseAdapter {
        private Context mContext;
        List<Application> mAppList;
        public AppAdapter(Context c, List<Application> mAppList) {
            mContext = c;
            this.mAppList = mAppList;
        }

        public int getCount() {
            return mAppList.size();
        }

        public Application getItem(int position) {
            return mAppList.get(position);
        }

        public long getItemId(int position) {
            return position;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {
                // Rows come from row_applist, which unlike the grid cell has a description field.
                convertView = inflater.inflate(R.layout.row_applist, parent, false);
            }
            ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
            TextView txtAppName = convertView.findViewById(R.id.txtAppName);
            TextView txtDescription = convertView.findViewById(R.id.txtDescription);
            Button btnInstall = convertView.findViewById(R.id.btnInstall);

            txtAppName.setText(mAppList.get(position).getAppName());
            // The description is rebound on every call as well, so a recycled row does not keep
            // the text of the app it showed before.
            txtDescription.setText(mAppList.get(position).getDescription());

            btnInstall.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                    startActivity(browserIntent);
                }
            });
            // Tapping the row or its install button starts the same ACTION_VIEW intent for the app
            // at this position.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                    startActivity(browserIntent);
                }
            });
            return convertView;
        }

    }
}
