/*
 * Lists the available bible versions by language in a pager, with one scrollable tab per language
 * code supplied by LanguageAdapter. A tab label is chosen by mapping the code to a string
 * resource. A row in the layout opens the personal catalogue screen, and the action bar button
 * closes this one.
 */
package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager2.widget.ViewPager2;

import app.pager.LanguageAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class CatalogoVersionesActivity extends BaseActivity {


    private void setupLanguageTabs() {

        final LanguageAdapter adapter = new LanguageAdapter(this,this);
        TabLayout layout = findViewById(R.id.TabLayout_catalogo_versiones);
        ViewPager2 pager = findViewById(R.id.ViewPager_catalogo_versiones);

        pager.setAdapter(adapter);
        // Keeps up to seven language pages alive on each side of the current one, so swiping
        // between languages does not reload their lists.
        pager.setOffscreenPageLimit(7);
        layout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutMediator(layout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {

                        int idioma;

                        // The adapter's language list is untyped, so each entry is cast to String
                        // and indexed by tab position. For example, "en" gives R.string.idioma_en.
                        // Any code not in the chain, such as "zz", returns early and leaves that
                        // tab without a label.
                        String lang = (String) adapter.getLanguages().get(position);
                        if(lang.equals("es")){
                            idioma = R.string.idioma_es;
                        }else if(lang.equals("ca")){
                            idioma = R.string.idioma_ca;
                        } else if (lang.equals("en")) {
                            idioma = R.string.idioma_en;
                        }else if (lang.equals("fr")) {
                            idioma = R.string.idioma_fr;
                        }else if (lang.equals("gr")) {
                            idioma = R.string.idioma_gr;
                        }else if (lang.equals("he")) {
                            idioma = R.string.idioma_he;
                        }else if (lang.equals("xi")) {
                            idioma = R.string.idioma_xi;
                        }else if (lang.equals("la")) {
                            idioma = R.string.idioma_la;
                        }else if (lang.equals("pt")) {
                            idioma = R.string.idioma_pt;
                        }else if (lang.equals("wo")) {
                            idioma = R.string.idioma_wo;
                        }else if (lang.equals("nl")) {
                            idioma = R.string.idioma_nl;
                        }else if (lang.equals("it")) {
                            idioma = R.string.idioma_it;
                        }else if (lang.equals("de")) {
                            idioma = R.string.idioma_de;
                        }else if (lang.equals("ru")) {
                            idioma = R.string.idioma_ru;
                        }else {
                            return;
                        }

                        tab.setText(idioma);

                    }
                }
        ).attach();

    }

    private void setupPersonalCatalogLink() {
        // Opens the screen where the personal version order is edited by dragging.
        LinearLayout personal = findViewById(R.id.linearLayout_abrir_catalogo_personal);
        personal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), CatalogoPersonalActivity.class);
                startActivity(intent);
            }
        });

    }

    private void setupBackButton() {

        ImageView back = findViewById(R.id.actionbar_catalogo_versiones_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the setup calls below, because each of them looks up views
        // by id.
        setContentViewWithRoot(R.layout.activity_catalogo_versiones, R.id.linearLayour_catalogo_versiones);

        setupBackButton();
        setupPersonalCatalogLink();
        setupLanguageTabs();
    }
}
