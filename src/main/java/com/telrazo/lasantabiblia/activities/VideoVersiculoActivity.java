/*
 * Hosts two titled tabs in a ViewPager2 whose pages come from OptionalTabsAdapter. The
 * configurar_video_versiculo and resultado_video_versiculo extras set two flags that
 * setupViewPager reads, so they must be set before it runs.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.pager.OptionalTabsAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import render.AppPreferences;

public class VideoVersiculoActivity extends BaseActivity {

    private boolean configureOnStart = false;
    private boolean showResultOnStart = false;

    private void setupViewPager() {
        OptionalTabsAdapter adapter = new OptionalTabsAdapter(this);
        // Both flags come from the intent extras, so either adapter call, both or neither may
        // apply.
        if (configureOnStart) {
            adapter.enableOldTestament();
        }
        if (showResultOnStart) {
            adapter.enableNewTestament();
        }

        ViewPager2 pager = (ViewPager2) findViewById(R.id.ViewPager_video_versiculo);
        TabLayout layout = (TabLayout) findViewById(R.id.TabLayout_video_versiculo);

        pager.setAdapter(adapter);
        // Keeps up to two pages on each side of the current one alive.
        pager.setOffscreenPageLimit(2);

        // Mode 0 is TabLayout.MODE_SCROLLABLE.
        layout.setTabMode(0);
        new TabLayoutMediator(layout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                int titleRes;
                // Position 0 is titled video_versiculo and position 1 informacion; any other tab
                // gets no text.
                if (position != 0) {
                    if (position != 1) {
                        return;
                    }
                    titleRes = R.string.informacion;
                } else {
                    titleRes = R.string.video_versiculo;
                }
                tab.setText(titleRes);
            }
        }).attach();
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        setContentViewWithRoot(R.layout.activity_video_versiculo, R.id.linearLayout_video_versiculo);

        AppPreferences prefs = new AppPreferences(this);
        prefs.init();

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            if (extras.containsKey("configurar_video_versiculo")) {
                configureOnStart = true;
            }
            if (extras.containsKey("resultado_video_versiculo")) {
                showResultOnStart = true;
            }
        }

        ImageView backButton = (ImageView) findViewById(R.id.actionbar_video_versiculo_back_button);
        // The back button may be absent from the layout; when present, it just finishes the
        // activity.
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }

        setupViewPager();
    }
}
