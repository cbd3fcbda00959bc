/*
 * Supplies grid cells for at most six applications, each showing the app's name and starting an
 * ACTION_VIEW intent for the app's URL when the cell or its install button is tapped. The
 * constructor shortens the caller's list before storing it. After that, getCount, getItem and
 * getView all read that same shortened list, which the caller also holds.
 */
package com.brilezo.lib.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brilezo.lib.R;
import com.brilezo.lib.models.Application;

import java.util.List;

public class JsonGridAdapter extends BaseAdapter {
    private Context mContext;
    List<Application> mAppList;
    public JsonGridAdapter(Context c, List<Application> mAppList) {
        mContext = c;
        // Trims the given list in place to at most six apps
        if (mAppList.size() > 6) {
            // Clearing a subList view removes those elements from the backing list itself, so a
            // list of 9 loses indices 6 to 8 and the caller is left with 6 as well. The list must
            // therefore be modifiable, or clear throws UnsupportedOperationException.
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
        // Ids are just the positions 0 to count-1, so they do not follow an app if the list order
        // changes.
        return position;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A recycled convertView is reused as it is, so everything below must overwrite the text
        // and both listeners for the new position.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_appgrid, parent, false);
        }
        ImageView imgIcon = convertView.findViewById(R.id.imgIcon);
        TextView txtAppName = convertView.findViewById(R.id.txtAppName);
        Button btnInstall = convertView.findViewById(R.id.btnInstall);

        txtAppName.setText(mAppList.get(position).getAppName());

        // The final position is captured, and the app is looked up from mAppList at click time
        // rather than at bind time.
        btnInstall.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(mAppList.get(position).getAppUrl()));
                mContext.startActivity(browserIntent);
            }
        });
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
