/*
 * Shows verse search results in a swipeable pager with scrollable tabs, for the bible volume whose
 * id arrives in the "id_biblia" intent extra. If that volume cannot be loaded, the screen
 * finishes. Page 0 is the search tab, and each later tab is labelled from the result that
 * adapter.getResult returns for its position. Picking a verse writes its location into preferences
 * and closes the screen. Changing the search restarts the screen, passing the target page and
 * scroll mode as extras that onCreate reads back to jump to that page. Stopping the screen trims
 * the stored search history.
 */
package com.telrazo.lasantabiblia.activities;

import callbacks.ActivityCallback;

import android.content.Context;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.database.SearchDatabase;
import app.model.Book;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.SearchResult;
import app.pager.SearchResultsAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.HashMap;

public class BusquedaVersiculosActivity extends BaseActivity implements ActivityCallback {

    private ViewPager2 viewPager;

    private TabLayout tabLayout;

    private SearchResultsAdapter adapter;

    /**
     * Stays null until onCreate loads it. setupPager and the tab listener dereference it, so the
     * pager is built only after a non-null load.
     */
    private Book biblia = null;

    /**
     * The subtitle lives in the custom action bar layout, not in a platform action bar.
     */
    private void setSubtitle(String subtitle) {
        TextView subtitulo = findViewById(R.id.action_bar_subtitulo_busqueda);
        subtitulo.setText(subtitle);
    }

    private void setupPager() {

        adapter = new SearchResultsAdapter(this, this, biblia);

        viewPager.setAdapter(adapter);

        // Keeps up to three pages on each side of the current one alive, so switching between
        // nearby results does not rebuild them.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // Position 0 is the search page and always gets the fixed search label. Every
                // other tab shows the verse ids of the result at that position.
                if (position == 0) {
                    tab.setText(R.string.boton_buscar);
                }else{
                    SearchResult busqueda = adapter.getResult(position);
                    tab.setText((busqueda.getVerseIds()));
                }
            }
        }
        ).attach();

        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabSelected(TabLayout.Tab tab) {
              
                // The search tab shows the volume passed in the intent. A result tab shows the
                // volume of the result's own bible id, which can differ from it. The keyboard is
                // hidden because the user has left the search input.
                if(tab.getPosition() == 0){
                    setSubtitle(biblia.getTitle());
                } else{
                    hideKeyboard();
                    SearchResult busqueda = adapter.getResult(tab.getPosition());
                    updateSubtitleForBiblia(busqueda);
                }

            }
        });
    }

    private void setupBackButton(){
        ImageView back = findViewById(R.id.actionbar_busquedas_back_button);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * When nothing has focus, a new unattached View stands in, so there is always a view to take a
     * window token from before asking the input manager to hide the keyboard.
     */
    private void hideKeyboard(){
        InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            View v = getCurrentFocus();
            if (v == null) {
                v = new View(this);
            }
            final IBinder windowToken = v.getWindowToken();
            inputManager.hideSoftInputFromWindow(windowToken, 0);
        }
    }

    private void updateSubtitleForBiblia(SearchResult busqueda){
        // loadBook can return null. In that case the subtitle keeps whatever text it had before.
        Book volume = BookCatalog.loadBook(this,busqueda.getBibleId());
        if(volume != null){
            setSubtitle(volume.getTitle());
        }
    }

    private void setCurrentPage(int position, boolean smoothScroll){

        viewPager.setCurrentItem(position, smoothScroll);

    }


    /**
     * Writes bible, book, chapter and verse path under the "mostrar_versiculo_" keys so the chosen
     * location outlives this screen, then closes it.
     */
    @Override
    public void onVerseSelected(Location2 location) {
        preferences.putInt("mostrar_versiculo_id_biblia", location.getGroup());
        preferences.putInt("mostrar_versiculo_id_libro", location.getSeries());
        preferences.putInt("mostrar_versiculo_capitulo", location.getIndex());
        preferences.putString("mostrar_versiculo_versiculos",location.getIdPath());
        finish();
    }

    @Override
    public void onSearchChanged(int page, boolean smoothScroll) {
        // Extras are carried as Integers, so the smooth flag is encoded as 1 or 0. For example,
        // page 2 with smooth scrolling gives {"establecer_pagina": 2, "establecer_pagina_smooth":
        // 1}, and onCreate decodes this after the restart.
        HashMap<String,Integer> extras = new HashMap<String,Integer>();
        extras.put("establecer_pagina",page);
        int smooth = smoothScroll ? 1 : 0;
        extras.put("establecer_pagina_smooth", smooth);
        restartWithExtras(extras);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentViewWithRoot(R.layout.activity_busqueda_versiculos, R.id.linearLayout_busqueda_versiculos);

        viewPager = (ViewPager2)findViewById((R.id.ViewPager_busquedas));
        tabLayout  = (TabLayout)findViewById(R.id.TabLayout_busquedas);

        Bundle bundle = getIntent().getExtras();
        int pagina = 0;
        boolean smoothScroll = false;

        if(bundle != null){
            if(bundle.containsKey("id_biblia")){
                int idBiblia = bundle.getInt("id_biblia",-1);
                biblia = BookCatalog.loadBook(this,idBiblia);
                if(biblia != null){
                    setSubtitle(biblia.getTitle());
                }
            }
            if(bundle.containsKey("establecer_pagina")){
                pagina = bundle.getInt("establecer_pagina",0);
            }
            if(bundle.containsKey("establecer_pagina_smooth")){
                int scroll = bundle.getInt("establecer_pagina_smooth",0);
                smoothScroll = scroll == 1 ? true : false;
            }
        }

        if (biblia == null) {
            finish();
        } else{
            setupPager();
        }

        setupBackButton();

        // Page 0 is already shown by default, so only a non-zero page causes a jump. After
        // onSearchChanged(2, true), the restarted screen scrolls to page 2 with animation.
        if(pagina != 0){
            setCurrentPage(pagina,smoothScroll);
        }


    }

    /**
     * The search history is trimmed to its ten newest searches whenever the screen stops, not only
     * when it is destroyed.
     */
    @Override
    protected void onStop() {
        SearchDatabase database = new SearchDatabase(this);
        database.trimSearchHistory();
        database.close();
        super.onStop();
    }
}
