/*
 * Manages notes in a tabbed ViewPager2. The current note id is kept in prefs under
 * "id_nota_actual", and its title becomes the action bar subtitle. When a note is selected, its
 * number is stored as the current id and the activity restarts, so the subtitle and tabs reload
 * for that note.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.NotesListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.database.NotesDatabase;
import app.model.Section;
import app.pager.NotesTabsAdapter;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

public class GestionNotasActivity extends BaseActivity implements NotesListener{
	
	//Private methods
	
	
	private void loadSubtitle(){
		// -1 is read when no note has been stored; if no note is found the subtitle keeps its
		// layout text.
		int idNote = prefs.getInt("id_nota_actual", -1);
		NotesDatabase dataBase = new NotesDatabase(this);
		Section note = dataBase.getNoteById(idNote);
		dataBase.close();
		
		if(note != null){
			String subtitle = note.getTitle();
			TextView txtSubtitle = (TextView) findViewById(R.id.action_bar_subtitulo_gestion_notas);
			txtSubtitle.setText(subtitle);
		}
		
	}
	
	private void setupPager(){
		final NotesTabsAdapter notesTabsAdapter = new NotesTabsAdapter(this, this);
		ViewPager2 viewPager = (ViewPager2) findViewById(R.id.viewPager_notas);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.tabLayout_notas);
		viewPager.setAdapter(notesTabsAdapter);
		// Keeps up to four pages on each side alive so tab switches do not rebuild them.
		viewPager.setOffscreenPageLimit(4);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				tab.setText(notesTabsAdapter.getPageTitle(position));
			}
		});
		mediator.attach();
	}
	
	private void setupBackButton(){
		ImageView imageViewHome = (ImageView) findViewById(R.id.actionbar_gestion_notas_back_button);
		imageViewHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_gestion_notas, R.id.lineraLayout_gestion_notas);
		loadSubtitle();
		setupBackButton();
		setupPager();
	}

	@Override
	public void onNoteSelected(Section note) {
		// Stores the note's number before the restart so loadSubtitle reads it back in the new
		// onCreate.
		prefs.putInt("id_nota_actual", note.getNumber());
		restartActivity();
	}
}
