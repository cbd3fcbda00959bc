/*
 * Supplies rows for at most six applications, each with the app's icon loaded by Picasso and its
 * name. Tapping a row starts an ACTION_VIEW intent for the app's URL. As in the grid adapter, the
 * constructor shortens the caller's list itself, and every later call reads that shortened list.
 */
package com.brilezo.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lib.R;
import com.brilezo.lib.models.Application;
import com.squareup.picasso.Picasso;

import java.util.List;

public class JsonListAdapter extends BaseAdapter {
    private Context mContext;
    List<Application> mAppList;
    public JsonListAdapter(Context c, List<Application> mAppList) {
        mContext = c;
        // Trims the given list in place to at most six apps
        if (mAppList.size() > 6) {
            // The subList clear edits the caller's list directly, so 10 apps become 6 both here
            // and for the caller. An unmodifiable list throws at this point.
            mAppList.subList(6, mAppList.size()).clear();
            this.mAppList = mAppList;
        } else {
            this.mAppList = mAppList;
        }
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
            // Only a null convertView is inflated. Recycled rows keep their views, and the lines
            // below rebind the icon, the name and the listener.
            convertView = inflater.inflate(R.layout.row_ads, parent, false);
        }
        ImageView imgFront = convertView.findViewById(R.id.imgFront);
        TextView name = convertView.findViewById(R.id.name);

        // Picasso loads the icon URL off the main thread and shows the placeholder drawable until
        // it arrives. A new into() on a recycled ImageView replaces that view's earlier request,
        // so a late icon does not land in the wrong row.
        Picasso.get().load(mAppList.get(position).getIcon()).placeholder(R.drawable.placeholder).into(imgFront);

        name.setText(mAppList.get(position).getAppName());

        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                mContext.startActivity(browserIntent);
            }
        });
        return convertView;
    }

}
