/*
 * Builds a padded vertical panel that lists promoted FamilyAd apps in a RecyclerView inflated from
 * layout_family_ad. The constructor inflates the children and loads the ads straight away, so the
 * list is filled once, at construction. When no ads load, the panel gets no background and the
 * list gets no adapter. Each row shows an icon, a title and a body, and a tap opens that app's
 * package with the source "exit".
 */
package com.library.ad.exit;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

import com.library.ad.R;
import com.library.ad.family.FamilyAd;
import com.library.util.AppUtils;
import com.library.util.DrawableUtils;

import d.b.a.c.a.b_2;

import java.util.List;

public final class FamilyAdLayout extends LinearLayout {
    /**
     * Opaque light gray as ARGB, shared by the panel's rounded background and the background of
     * every row.
     */
    private final int backgroundColor = 0xFFEEEEEE;

    public FamilyAdLayout(Context context, AttributeSet attr) {
        super(context, attr);
        setOrientation(VERTICAL);
        // 2dp converted to pixels and used as padding on all four sides.
        int p = AppUtils.dpToPx(2);
        setPadding(p, p, p, p);
        View.inflate(context, R.layout.layout_family_ad, this);
        // This must run after inflation, because the recycler view is looked up among the inflated
        // children.
        setupRecyclerView((RecyclerView) findViewById(R.id.recycler_view));
    }

    private void setupRecyclerView(RecyclerView recyclerView) {
        List<FamilyAd> data = FamilyAd.Companion.loadAds();
        // An empty list returns before the background and the adapter are set, so the panel shows
        // only its padding.
        if (data.isEmpty()) {
            AppUtils.log("AdFamilyList", "已安装全部FamilyAd");
            return;
        }
        setBackground(AppUtils.createRoundRectDrawable(backgroundColor, 4.0F));

        recyclerView.setHasFixedSize(true);
        RecyclerView.ItemAnimator itemAnimator = recyclerView.getItemAnimator();
        // Change animations are turned off only when the current animator is a SimpleItemAnimator,
        // so row updates do not cross-fade.
        if (itemAnimator instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) itemAnimator).setSupportsChangeAnimations(false);
        }
        recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext(), RecyclerView.VERTICAL, false));
        // The anonymous subclass is created with the row layout and the loaded list, then handed
        // the recycler view.
        new d.b.a.c.a.a<FamilyAd, b_2>(R.layout.item_family_ad, data) {
            {
                P(new d.b.a.c.a.a.f_2() {
                    @Override
                    public final void k(d.b.a.c.a.a<Object, b_2> adapter, View view, int position) {
                        FamilyAd item = t(position);
                        // A null item opens nothing.
                        if (item != null) {
                            FamilyAd.Companion.openPackage(item.getPackageName(), "exit");
                        }
                    }
                });
            }

            @Override
            protected void j(b_2 holder, FamilyAd item) {
                // A null item returns before anything is set, so the row keeps whatever it showed
                // before.
                if (item == null) {
                    return;
                }
                holder.d(R.id.icon, item.getIcon());
                holder.e(R.id.title, item.getTitle());
                holder.e(R.id.description, item.getBody());
                holder.itemView.setBackground(
                        DrawableUtils.createBackground(FamilyAdLayout.this.backgroundColor, 0, 0, null, 14, null));
            }
        }.h(recyclerView);
    }
}
