/*
 * Shows reading progress for one Bible edition, with a drawer that lists every edition in the
 * catalog and tabbed pages of testament blocks for the selected one. onCreate builds the catalog
 * and loads progress for all editions from the database into bookMap. It then looks up the edition
 * from the id_biblia extra and finishes the activity when there is no match. Picking another
 * edition in the drawer restarts the activity with that edition's id, so the titles, list and tabs
 * are rebuilt together.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;

import app.adapters.BibleVersionAdapter;
import app.database.DatabaseHelper;
import app.model.Book;
import app.model.BookCatalog;
import app.pager.TestamentBlocksAdapter;

public class SeguimientoLecturaActivity extends BaseActivity {

    private Book currentBook;
    private BookCatalog catalog;
    /**
     * Holds the result of getReadingProgress for the whole catalog and is passed to the drawer's
     * list adapter.
     */
    private HashMap bookMap = new HashMap();

    private void openDrawer() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_seguimiento_lectura);
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Each tab is titled by getBlockTitle at its page position. Scrollable mode lets the tabs
     * overflow the screen width.
     */
    private void setupTabs() {
        TestamentBlocksAdapter adapter = new TestamentBlocksAdapter(this, this, currentBook);
        ViewPager2 viewPager = findViewById(R.id.ViewPager_seguimiento_lectura);
        TabLayout tabLayout = findViewById(R.id.TabLayout_seguimiento_lectura);

        viewPager.setAdapter(adapter);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        new TabLayoutMediator(tabLayout, viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        tab.setText(adapter.getBlockTitle(position));
                    }
                }).attach();
    }

    /**
     * The clicked list position is used directly as the catalog index, so the adapter must list
     * catalog.getBooks() in the same order.
     */
    private void setupBookList() {
        ListView listView =  findViewById(R.id.ListView_seguimiento_lectura);
        BibleVersionAdapter adapter = new BibleVersionAdapter(this,
                catalog.getBooks(), currentBook, bookMap);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Book book = catalog.getBookAt(position);
                if (book != null) {
                    HashMap extras = new HashMap();
                    extras.put("id_biblia", book.getBookId());
                    // The activity restarts instead of updating in place, so every view is rebuilt
                    // for the chosen edition.
                    restartWithExtras(extras);
                }
            }
        });
    }

    /**
     * Builds an edition-id-to-Book map from the catalog, and the database helper returns the
     * progress map from it; the helper is closed right afterwards.
     */
    private void loadBookMap() {
        HashMap inputMap = new HashMap();
        for (Book book : (ArrayList<Book>) catalog.getBooks()) {
            inputMap.put(book.getBookId(),book);
        }
        DatabaseHelper dh = new DatabaseHelper(this);
        bookMap = dh.getReadingProgress(inputMap);
        dh.close();
    }

    private void setupMenuButton() {
        ImageView menuButton = findViewById(R.id.action_bar_menu_button_seguimiento_lectura);
        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openDrawer();
            }
        });
    }

    private void setTitles(String line1,String line2) {
        TextView textview1 = findViewById(R.id.action_bar_titulo_seguimiento_lectura);
        TextView textview2 = findViewById(R.id.action_bar_subtitulo_seguimiento_lectura);
        textview1.setText(line1);
        textview2.setText(line2);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout_seguimiento_lectura);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentViewWithRoot(R.layout.activity_seguimiento_lectura,R.id.drawer_layout_seguimiento_lectura);
        setupMenuButton();
        catalog = new BookCatalog(this);
        // Progress is loaded before the current edition is known because the drawer list shows it
        // for every edition.
        loadBookMap();
        int bibleId = -1;
        Bundle extras = getIntent().getExtras();

        if(extras != null) {
            bibleId = extras.getInt("id_biblia", -1);
        }
        // bibleId stays -1 when the extra is absent; a null result makes the activity finish
        // without building its views.
        currentBook = catalog.findBookById(bibleId);
        if (currentBook != null) {
            setTitles(getString(R.string.main_menu_seguimiento),currentBook.getTitle());
            setupBookList();
            setupTabs();
        } else {
            finish();
        }
    }
}
