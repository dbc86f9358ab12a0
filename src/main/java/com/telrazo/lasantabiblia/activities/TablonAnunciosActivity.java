/*
 * Shows the announcement board as swipeable pages with one scrollable tab per announcement title,
 * loaded for the device-language string. Opening the screen clears the tablon_anuncios_highlight
 * preference.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

import app.pager.AnnouncementAdapter;
import app.storage.BulletinBoardContent;

public class TablonAnunciosActivity extends BaseActivity {

    private void setupAnnouncementsPager() {
        BulletinBoardContent content = new BulletinBoardContent(this,getString(R.string.idioma_dispositivo));
        // The same titles list feeds both the adapter's pages and the tab labels, so tab i names
        // page i.
        final ArrayList titles = content.loadAnnouncements();
        final AnnouncementAdapter adapter = new AnnouncementAdapter(this, titles);
        ViewPager2 viewPager = findViewById(R.id.ViewPager_tablon_anuncios);
        TabLayout tabLayout = findViewById(R.id.TabLayout_tablon_anuncios);

        viewPager.setAdapter(adapter);
        // Keeps up to 10 pages on each side of the current one alive off-screen, so swiping back
        // does not rebuild them.
        viewPager.setOffscreenPageLimit(10);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText((CharSequence) titles.get(position));
                    }
                }).attach();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_tablon_anuncios, R.id.LinearLayout_tablon_anuncios);
        ImageView backButton = findViewById(R.id.actionbar_tablon_back_button);
        if (backButton != null) {
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        setupAnnouncementsPager();
        // Cleared after the pager is built, so the board counts as seen once it has been opened.
        prefs.remove("tablon_anuncios_highlight");
    }

}
