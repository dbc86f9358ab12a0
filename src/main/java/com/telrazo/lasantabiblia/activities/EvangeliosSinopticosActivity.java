/*
 * Compares how the synoptic gospels tell one theme. A drawer lists the titles from ThemeCatalog,
 * and picking one restarts the activity with that index as "tema_seleccionado". A ViewPager2 built
 * from the bible and theme IDs shows one page per gospel, with each tab titled by the book name.
 * Selecting a tab records that gospel and refreshes the action bar titles. onCreate ends the
 * activity when id_biblia is missing, and it opens the drawer when no theme is chosen.
 * updateTitles reads theme_cat and selected_gospel, so it must run after the list and pager are
 * set up.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager2.widget.ViewPager2;

import app.adapters.SelectableStringAdapter;
import app.dialogs.InfoDialog;
import app.model.Book2;
import app.model.ThemeCatalog;
import app.pager.GospelBooksAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;

public class EvangeliosSinopticosActivity extends BaseActivity {

	/**
	 * -1 means the extra was absent: no bible makes onCreate finish, and no theme leaves the
	 * default titles and opens the drawer.
	 */
	private int bible_id = -1;
	private int theme_id = -1;
	/**
	 * Gospel of the current tab; while it is null the subtitle keeps its "select a theme" text.
	 */
	private Book2 selected_gospel = null;

	private GospelBooksAdapter adapter; //Adapter para el viewPager2
	private ThemeCatalog theme_cat;

	//Métodos privados
	private void openDrawer(){
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_evangelios);
		drawerLayout.openDrawer(GravityCompat.START);		
	}	

	private void setupPager(){
		adapter = new GospelBooksAdapter(this, this, bible_id, theme_id);
		ViewPager2 pager_view = (ViewPager2) findViewById(R.id.ViewPager_evangelios_sinopticos);
		TabLayout tab_layout = (TabLayout) findViewById(R.id.TabLayout_evangelios_sinopticos);

		// Keeps up to three pages on each side alive, so moving between gospels does not rebuild
		// their pages.
		pager_view.setOffscreenPageLimit(3);
		pager_view.setAdapter(adapter);
		TabLayoutMediator mediator = new TabLayoutMediator(tab_layout, pager_view, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				// getBook may give null for a position, in which case the tab keeps no text.
				Book2 book = adapter.getBook(position);
				if(book != null){
					tab.setText(book.getName());
				}
			}
		});

		mediator.attach();

		tab_layout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
			@Override
			public void onTabReselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabUnselected(TabLayout.Tab tab) {

			}

			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				selected_gospel = adapter.getBook(tab.getPosition());
				updateTitles();
			}
		});
	}

	private void setupThemeList(){
		ListView list_view = (ListView) findViewById(R.id.ListView_evangelios);
		SelectableStringAdapter selection_adapter = new SelectableStringAdapter(this, theme_cat.getTitles(), "");
		list_view.setAdapter(selection_adapter);
		list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				// The clicked index goes back to onCreate as "tema_seleccionado", so after the
				// restart it becomes theme_id.
				HashMap map = new HashMap();
				map.put("tema_seleccionado", index);
				restartWithExtras(map);
			}
		});

		ArrayList titles = theme_cat.getTitles();		
		// Highlights and scrolls to the current theme only when theme_id is a valid index into the
		// titles.
		if(theme_id >= 0 && theme_id < titles.size()){
			selection_adapter.setSelected((String) titles.get(theme_id));		
			list_view.smoothScrollToPosition(selection_adapter.indexOfSelected());
		}
	}

	private void setupMenuButton(){
		ImageView imageViewMenuButton = (ImageView) findViewById(R.id.action_bar_menu_button_evangelios);
		imageViewMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDrawer();
			}
		});
	}

	private void showInfoDialog(){
		InfoDialog dialog = new InfoDialog(this);
		dialog.setTitle(getString(R.string.informacion));
		dialog.setContent(getString(R.string.informacion_sinopticos_parte_1) + "<BR><BR>" + getString(R.string.informacion_sinopticos_parte_2));
		dialog.setCloseAction();
		dialog.show();		
	}
	
	public void setupInfoButton(){
		LinearLayout layout = (LinearLayout) findViewById(R.id.linearLayout_informacion_evangelios);
		layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInfoDialog();
			}
		});
	}

	/**
	 * Actualiza els títulos de lactionbar
	 * El título de la ventana y el subtítulo lo actualiza según el tema seleccionado y el evangelio elegido
	 */
	private void updateTitles(){

		//Por defecto no se ha elegido tema ni evangelio

		String main_title = getString(R.string.evangelios_sinopticos);
		String sub_title = getString(R.string.seleccione_tema_menu);

		// With no theme chosen, both default strings stay, even if a gospel tab is selected.
		if(theme_id != -1){
			//Se ha elegido un tema
			ArrayList theme_titles = theme_cat.getTitles();
			main_title = (String) theme_titles.get(theme_id);	

			//Si hay un evangelio elegido lo mostramos en el subtítulo.
			if(selected_gospel != null){
				sub_title = getString(R.string.segun_el_evangelio_de) + " " + selected_gospel.getName();
			}
		}		
		setTitles(main_title, sub_title);
	}	

	private void setTitles(String main_title, String sec_title){
		TextView main_title_view = (TextView) findViewById(R.id.action_bar_titulo_evangelios);
		TextView sec_title_view = (TextView) findViewById(R.id.action_bar_subtitulo_evangelios);
		main_title_view.setText(main_title);
		sec_title_view.setText(sec_title);
	}	

	//Metodos protected
	@Override
	public void onBackPressed() {
		// Back closes an open drawer before it leaves the screen.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_evangelios);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		} 
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_evangelios_sinopticos, R.id.drawer_layout_evangelios);

		setupMenuButton();
		setupInfoButton();

		Bundle extras = getIntent().getExtras();
		if(extras != null){
			bible_id =  extras.getInt("id_biblia", -1);
			theme_id = extras.getInt("tema_seleccionado", -1);			
		}

		if(bible_id != -1){
			theme_cat = new ThemeCatalog(this);
			
			//Setup list
			setupThemeList();
			// setupPager must run before the next step, because adapter is read there.
			setupPager();

			//Open drawer if no selection
			if(theme_id == -1){
				openDrawer();
			}else{
				// The tab listener is added after the mediator attaches, so the first tab's
				// initial selection is never reported; this fills selected_gospel for page 0.
				selected_gospel = adapter.getBook(0);
			}
			updateTitles();

		}else{
			finish();
		}		
	}
}
