/*
 * Once the media item is loaded, inflates the split screen with a video player and a two-page
 * pager, splitter and cutter, that a radio group switches between. A tab change moves the pager,
 * bolds the chosen tab and binds the media and player to the visible page. The save button stops
 * playback and asks that page to start the split. Both handlers reach the page through
 * PageSupplier, so they act on whichever page is current at that moment.
 */
package com.selletra.splitvideo.split;

import android.view.View;
import android.widget.RadioGroup;

import com.selletra.splitvideo.activity.SingleMediaActivity;
import com.selletra.splitvideo.binding.SplitBinding;
import com.selletra.splitvideo.picker.SinglePickerActivity;
import com.selletra.splitvideo.widget.NoSwipeViewPager;
import com.selletra.splitvideo.widget.SimpleVideoPlayer;
import com.selletra.splitvideo.widget.ViewPagerAdapter;
import com.selletra.video.split.R;

import app.util.AndroidUtilsKt;

public final class SplitActivity extends SingleMediaActivity {

    private SplitBinding binding;

    @Override
    protected void onMediaLoaded() {
        binding = SplitBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        // Sizes the status-bar spacer so the content starts below the system status bar.
        binding.statusBar.getLayoutParams().height = AndroidUtilsKt.getStatusBarHeight();
        PageSupplier pageSupplier;

        SimpleVideoPlayer player = binding.videoPlayer;
        NoSwipeViewPager viewPager = binding.viewPager;
        RadioGroup barGroup = binding.barGroup;
        player.setMediaEntity(getMediaEntity());


        // Page order matters: index 0 is the splitter and index 1 the cutter, matching the
        // setCurrentItem calls in the tab listener.
        ViewPagerAdapter<View> viewPagerAdapter = new ViewPagerAdapter<>(
                new View[]{
                        new SplitterLayout(this, null),
                        new CutterLayout(this, null)
                }
        );
        pageSupplier = new PageSupplier(viewPagerAdapter, viewPager);
        viewPager.setAdapter(viewPagerAdapter);

        barGroup.setOnCheckedChangeListener((group, checkedItem) -> {
                    // switch the page and mark the selected tab in bold
                    switch (checkedItem) {
                        case R.id.splitter -> {
                            viewPager.setCurrentItem(0);
                            AndroidUtilsKt.setBoldTypeface(binding.splitter, true);
                            AndroidUtilsKt.setBoldTypeface(binding.cutter, false);
                        }
                        case R.id.cutter -> {
                            viewPager.setCurrentItem(1);
                            AndroidUtilsKt.setBoldTypeface(binding.splitter, false);
                            AndroidUtilsKt.setBoldTypeface(binding.cutter, true);
                        }
                    }
                    // bind the media to the page now shown
                    SplitListener listener = (SplitListener) pageSupplier.invoke();
                    if (listener != null) {
                        listener.bindMedia(getMediaEntity(), player);
                    }
                }
        );
        // Checking the tab named by the intent fires the listener above, which selects and binds
        // the starting page without any separate setup.
        barGroup.check(SinglePickerActivity.getTarget(getIntent()));

        binding.save.setOnClickListener(view -> {
            // Playback stops before the split starts, so the player is no longer running while the
            // page works on the media.
            player.stopPlayback(false);
            SplitListener listener = (SplitListener) pageSupplier.invoke();
            if (listener != null) {
                listener.startSplit(this, getMediaEntity());
            }
        });
    }

}
