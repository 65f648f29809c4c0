/*
 * Backs a list widget with a list of string maps: count and items come straight from that list,
 * ids are positions, and getView fills one row per map. The list is held by reference, so after
 * changing it the adapter needs notifyDataSetChanged for the rows to redraw.
 */
package com.oblavio.wthr.searchlocation;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblavio.wthr.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * One row per search result, showing its "address" text.
 */
public class SearchLocationAdapter extends BaseAdapter {

    private final Context context;
    private final ArrayList<HashMap<String, String>> dataList;

    public SearchLocationAdapter(Context context, ArrayList<HashMap<String, String>> dataList) {
        this.context = context;
        this.dataList = dataList;
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public Object getItem(int position) {
        return dataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they shift when entries are added or removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only its text is replaced; a new one is inflated only when
        // none is passed in.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.listitem_searchlocation, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.txt_address)).setText(dataList.get(position).get("address"));
        return convertView;
    }
}
