/*
 * Shows the settings screen as a pager of tabs labelled by four string resources, for general
 * settings, font size, font type and verse-to-clipboard. An optional "num_tab" intent extra
 * chooses which tab is shown first.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager2.widget.ViewPager2;

import app.pager.MainTabsAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class ConfiguracionActivity extends BaseActivity {


    private void setupTabs(int numTab){

        MainTabsAdapter adapter = new MainTabsAdapter(this);
        ViewPager2 pager = findViewById(R.id.ViewPager_configuracion);
        TabLayout layout = findViewById(R.id.TabLayout_configuracion);

        pager.setAdapter(adapter);
        // Keeps up to four pages on each side of the current one alive, so moving between settings
        // tabs does not rebuild them.
        pager.setOffscreenPageLimit(4);
        layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutMediator(layout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        int idTitle;
                        // Each position maps to a fixed label. A position beyond 3 returns early
                        // and its tab gets no text.
                        switch (position){
                            case 0:
                                idTitle = R.string.ajustes_general;
                            break;
                            case 1:
                                idTitle = R.string.ajustes_font_size;
                            break;
                            case 2:
                                idTitle = R.string.ajustes_type_font;
                            break;
                            case 3:
                                idTitle = R.string.ajustes_versiculo_portapapeles;
                            break;
                            default:
                                return;
                        }
                        tab.setText(idTitle);
                    }
                }
        ).attach();

        // Tab 0 is already current, so only another index moves the pager. For example, num_tab 2
        // scrolls with animation to the font type tab. Because this runs after attach, the tab
        // strip follows the pager.
        if(numTab != 0){
            pager.setCurrentItem(numTab,true);
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentViewWithRoot(R.layout.activity_configuracion, R.id.linearLayout_configuracion);
        int numTab = 0;
        Bundle extras = getIntent().getExtras();
        if(extras != null){
            // A missing key falls back to 0, which leaves the first tab showing.
            numTab = extras.getInt("num_tab", 0);
        }
        setupTabs(numTab);

        ImageView back = findViewById(R.id.actionbar_configuracion_back_button);
        if(back != null){
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
    }
}
