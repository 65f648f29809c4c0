/*
 * Pager adapter that builds one DetailPagerFragment per WthrCurrentData item and hands the UV and
 * AQI lists along. As a state pager adapter it can drop pages and call getItem again for the same
 * position, so each call must produce a full page from the arguments alone.
 */
package com.oblavio.wthr.adapters;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.oblavio.wthr.fragments.DetailPagerFragment;
import com.oblavio.wthr.model.WthrCurrentData;

import java.util.ArrayList;
import java.util.HashMap;

public class DetailViewPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<WthrCurrentData> totalDataList;
    private ArrayList<ArrayList<HashMap<String, String>>> responseListUV;
    private ArrayList<ArrayList<HashMap<String, String>>> responseListAQI;

    /**
     * Keeps the caller's list references without copying, so later changes to those lists show up
     * in getCount and in newly built pages.
     */
    public DetailViewPagerAdapter(FragmentManager fragmentManager, ArrayList<WthrCurrentData> totalDataList, ArrayList<ArrayList<HashMap<String, String>>> responseListUV,
                                  ArrayList<ArrayList<HashMap<String, String>>> responseListAQI) {
        super(fragmentManager);
        this.totalDataList = totalDataList;
        this.responseListUV = responseListUV;
        this.responseListAQI = responseListAQI;

    }

    @Override
    public int getCount() {
        // The page count follows totalDataList only; the UV and AQI lists are not checked against
        // it, so a position can lie beyond their ends.
        return totalDataList.size();
    }

    @Override
    public Fragment getItem(int position) {
        // Each page receives the complete lists, not only its own item. Its position goes under
        // ARG_SECTION_NUMBER. All pages share the same list references.
        Fragment fragment = new DetailPagerFragment();
        Bundle args = new Bundle();
        args.putInt(DetailPagerFragment.ARG_SECTION_NUMBER, position);
        args.putSerializable("list", totalDataList);
        args.putSerializable("listAQI", responseListAQI);
        args.putSerializable("listUV", responseListUV);
        fragment.setArguments(args);
        return fragment;
    }
}
