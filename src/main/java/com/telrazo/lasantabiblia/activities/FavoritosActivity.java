/*
 * Manages favorite categories in a two-page ViewPager2. Page 0 administers the categories, and
 * page 1 lists the favorites of the category passed in. Navigation happens through
 * restartWithExtras. The page, category and optional message string id go into the extras, and
 * onCreate reads them back to rebuild the pager and jump to the page. openVerse stores the chosen
 * verse location in prefs and closes the screen. The menu button also just closes the screen.
 */
package com.telrazo.lasantabiblia.activities;

import app.activities.HostActivity;
import app.interfaces.CategoryHost;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.database.FavoritesDatabase;
import app.model.Highlight;
import app.model.Location2;
import app.pager.CategoryAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoritosActivity extends BaseActivity implements CategoryHost, HostActivity{

	/**
	 * Looked up in onCreate before setupPager and selectPage use it.
	 */
	private ViewPager2 pager;
	
	//private method
	private void setupPager(int id_category){
		final CategoryAdapter adapter = new CategoryAdapter(this, this, id_category);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_favoritos);

		// Keeps the neighbouring page alive on each side, so switching between the admin and
		// category pages does not rebuild them.
		pager.setOffscreenPageLimit(2);
		pager.setAdapter(adapter);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, pager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				tab.setText(adapter.getPageTitle(position));
			}
		});
		mediator.attach();

		tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener(){
			@Override
			public void onTabReselected(TabLayout.Tab tab) {
			}			
			@Override
			public void onTabUnselected(TabLayout.Tab tab) {
			}
			@Override
			public void onTabSelected(TabLayout.Tab tab) {
				// Position 0 is the category admin page and position 1 the category page, whose
				// title comes from the adapter.
				if(tab.getPosition() == 0){
					showAdminTitle();
				}
				if(tab.getPosition() == 1){
					showCategoryTitle(adapter.getPageTitle(1));
				}
			}
		});
	}

	private void setupMenuButton(){
		ImageView imageViewMenuButton = (ImageView) findViewById(R.id.action_bar_menu_button_favoritos);
		imageViewMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// This button closes the screen rather than opening a drawer.
				finish();
			}
		});
	}
	
	private void selectPage(int page){
		// false jumps straight to the page without the smooth scroll animation.
		pager.setCurrentItem(page, false);
	}
	
	private void showCategoryTitle(String categoryName){
		String main_title = getString(R.string.categoria) + " " + categoryName;
		String sec_title = getString(R.string.clique_versiculo);
		setTitles(main_title, sec_title);
	}
	
	private void showAdminTitle(){
		String main_title = getString(R.string.admin_categorias);
		String sec_title = getString(R.string.clique_categoria);
		setTitles(main_title, sec_title);
	}
	
	private void setTitles(String main_title, String sec_title){
		TextView main_title_view = (TextView) findViewById(R.id.action_bar_titulo_favoritos);
		TextView sec_title_view = (TextView) findViewById(R.id.action_bar_subtitulo_favoritos);
		main_title_view.setText(main_title);
		sec_title_view.setText(sec_title);
	}	
	
	//Public methods	
	@Override
	public void openCategory(Highlight category) {
		// Restarts on page 1 with the tapped category; -1 means no message is shown.
		HashMap map = new HashMap();
		map.put("establecer_pagina", 1);
		map.put("id_categoria", category.getHighlightId());
		map.put("id_string_action", -1);
		restartWithExtras(map);
	}

	@Override
	public void reloadCategory(int id_categoria, int id_string_action) {
		// Chooses where to return after a change: an empty category sends the user back to page 0
		// with no category, for example 0 favorites gives page 0 and id -1, otherwise page 1 keeps
		// the same id.
		FavoritesDatabase dataBase = new FavoritesDatabase(this);
		ArrayList favorites = dataBase.getFavoritesByCategory(id_categoria);
		dataBase.close();		
		
		int establecer_pagina;
		int id_categoria_final;
		
		HashMap map = new HashMap();
		if(favorites.size() == 0){
			establecer_pagina = 0;
			id_categoria_final = -1;
		}else{
			establecer_pagina = 1;
			id_categoria_final = id_categoria;
		}		
		
		map.put("establecer_pagina", establecer_pagina);
		map.put("id_categoria", id_categoria_final);
		map.put("id_string_action", id_string_action);		
		restartWithExtras(map);		
	}

	@Override
	public void openVerse(Location2 versiculo) {
		// The verse location is written to prefs under the "mostrar_versiculo_" keys before
		// finish, for the screen that resumes next.
		prefs.putInt("mostrar_versiculo_id_biblia", versiculo.getGroup());
		prefs.putInt("mostrar_versiculo_id_libro", versiculo.getSeries());
		prefs.putInt("mostrar_versiculo_capitulo", versiculo.getIndex());
		prefs.putString("mostrar_versiculo_versiculos", versiculo.getIdPath());
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_favoritos, R.id.LinearLayout_favoritos);

		setupMenuButton();
		pager = (ViewPager2) findViewById(R.id.viewPager2_favoritos);
		
		int id_categoria = -1;
		int establecer_pagina = 0;
		Bundle extras = getIntent().getExtras();
		if(extras != null){
			establecer_pagina = extras.getInt("establecer_pagina", 0);
			id_categoria = extras.getInt("id_categoria", -1);
			int id_string_action = extras.getInt("id_string_action", -1);
			// Any value other than -1 is used as a string resource id for the message shown after
			// a restart.
			if(id_string_action != -1){
				showMessage(getString(id_string_action));
			}
		}
		
		setupPager(id_categoria);
		// Page 0 is the pager's default, so only another value needs an explicit jump.
		if(establecer_pagina != 0){
			selectPage(establecer_pagina);
		}
	}	
}
