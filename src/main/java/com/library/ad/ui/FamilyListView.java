/*
 * Vertical panel listing the family ads from FamilyAd, one row per ad with its icon, title and
 * body. The constructor pads the panel, inflates its layout into itself and fills the list. When
 * no family ads load, it logs and leaves the list with no adapter and the panel with no
 * background. A row tap looks up the ad by its position in the adapter's list and opens its
 * package.
 */
package com.library.ad.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.util.AndroidUtilsKt;

import com.library.ad.R;
import com.library.ad.family.FamilyAd;

import kotlin.jvm.internal.Intrinsics;

import java.util.List;

public final class FamilyListView extends LinearLayout {
    private final int backgroundColor;

    public  FamilyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        Intrinsics.checkNotNullParameter(context, "context");
        // Shared by the panel background and each row's background, both drawn with corner radius
        // 4.
        this.backgroundColor = -1118482;
        setOrientation(VERTICAL);
        int padding = AndroidUtilsKt.dpToPx(2);
        setPadding(padding, padding, padding, padding);
        // Passing this as the root attaches the inflated views to the panel, so the findViewById
        // below finds the list.
        View.inflate(context, R.layout.view_family_list, this);
        View listView = findViewById(R.id.list_view);
        Intrinsics.checkNotNullExpressionValue(listView, "findViewById<ListView>(R.id.list_view)");
        setupList((ListView) listView);
    }

    private final void setupList(ListView listView) {
        List<FamilyAd> ads = FamilyAd.Companion.loadAds();
        // Returns before the background and adapter are set, so an empty result leaves a bare,
        // padded panel.
        if (ads.isEmpty()) {
            AndroidUtilsKt.logDebug("AdFamilyList", "已安装全部FamilyAd");
            return;
        }
        setBackground(AndroidUtilsKt.createRoundedDrawable(this.backgroundColor, 4.0F));
        FamilyAdapter familyAdapter = new FamilyAdapter(ads, listView, this);
        listView.setAdapter(familyAdapter);
        // The listener keeps the adapter, so tap positions index into the same list the rows were
        // drawn from.
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(familyAdapter, parent, view, position, id));
    }

    /**
     * A tap opens the item's store page with the referer label "exit".
     */
    private static final void onItemClick(FamilyAdapter adapter, AdapterView parent, View view, int index, long id) {
        Intrinsics.checkNotNullParameter(adapter, "$adapter");
        FamilyAd item = adapter.getItem(index);
        FamilyAd.Companion.openPackage(item.getPackageName(), "exit");
    }

    private static final class FamilyAdapter extends BaseAdapter {
        final List<FamilyAd> list;
        final ListView listView;
        final FamilyListView owner;

        FamilyAdapter(List<FamilyAd> list, ListView listView, FamilyListView owner) {
            this.list = list;
            this.listView = listView;
            this.owner = owner;
        }

        @Override public FamilyAd getItem(int position) {
            return list.get(position);
        }

        @Override public int getCount() {
            return list.size();
        }

        @Override public long getItemId(int position) {
            return position;
        }

        @Override public View getView(int position, View view, ViewGroup parent) {
            // A recycled row is reused as is; a new one is inflated without a parent, and ListView
            // attaches it.
            if (view == null) {
                view = View.inflate(listView.getContext(), R.layout.item_family_ad, null);
            }
            FamilyAd item = getItem(position);
            // Each child view is looked up and null-checked on every call, so a row layout missing
            // one of them still fills in the rest.
            ImageView imageView = (ImageView) view.findViewById(R.id.iv_icon);
            if (imageView != null) {
                imageView.setImageDrawable(item.getIcon());
            }
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            TextView body = (TextView) view.findViewById(R.id.tv_body);
            if (textView != null) {
                textView.setText(item.getTitle());
            }
            if (body != null) {
                body.setText(item.getBody());
            }
            // A fresh rounded drawable in the panel's color is made on every bind.
            view.setBackground(AndroidUtilsKt.createRoundedDrawable(owner.backgroundColor, 4f));
            Intrinsics.checkNotNullExpressionValue(view, "view");
            return view;
        }
    }
}
