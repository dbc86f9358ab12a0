package com.telrazo.lasantabiblia.activities;

import app.listeners.StrongTabListener;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.pager.VersePagerAdapter;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import java.util.ArrayList;

/**
 * Muestra las definiciones del diccionario strong en el idioma del dispositivo o en algún otro
 * idioma disponible para la versión
 */
public class DiccionarioStrongActivity extends BaseActivity implements StrongTabListener {

	private Book book = null;
	private Location2 versiculo = null;
	private int id_libro = 0;
	private int capitulo = 0;
	private String versiculos = null;	

	//Métodos de cargando de información

	/**
	 * Configura el ViewPager y el adapter para listar las definiciones del strong
	 */
	private void setupPager(){
		//Pager Adapter
		final ArrayList languageCodes = findAvailableLanguages();
		// Makes one page per language that has strong data, in the same order as languageCodes,
		// which the tab titles rely on.
		final VersePagerAdapter pagerAdapter = new VersePagerAdapter(this, languageCodes, versiculo);

		//View pager
		ViewPager2 viewPager = (ViewPager2) findViewById(R.id.ViewPager_diccionario_strong);
		TabLayout tabLayout = (TabLayout) findViewById(R.id.TabLayout_diccionario_strong);

		viewPager.setAdapter(pagerAdapter);
		tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
		TabLayoutMediator mediator = new TabLayoutMediator(tabLayout, viewPager, new TabLayoutMediator.TabConfigurationStrategy() {
			@Override
			public void onConfigureTab(TabLayout.Tab tab, int position) {
				String lang_code = (String) languageCodes.get(position);
				int id_res = 0;
				switch (lang_code) {
				case "es":
					id_res = R.string.idioma_es;
					break;
				case "en":
					id_res = R.string.idioma_en;
					break;
				case "ca":
					id_res = R.string.idioma_ca;
					break;
				case "fr":
					id_res = R.string.idioma_fr;
					break;
				}
				// A code outside the four handled cases leaves the tab without a title.
				if(id_res != 0){
					tab.setText(id_res);
				}
			}
		});

		mediator.attach();
	}

	/**
	 * Muestra la información del versículo con la referencia al strong marcada
	 * @param clave Clave del strong a buscar para resaltar en el versículo
	 */
	private void showVerse(String clave){
		TextView versetext = (TextView) findViewById(R.id.TextView_versiculo_diccionario_strong);
		TextView subtitle = (TextView) findViewById(R.id.action_bar_subtitulo_diccionario_strong);

		String versetext_str;

		// Looks up the chapter by id_libro, the book number from the extras.
		Book2 bookChapter = book.findChapter(this, id_libro);
		if(bookChapter != null){			
			String subtitulo = bookChapter.getName() + " " + capitulo + ":" + versiculos;
			subtitle.setText(subtitulo);

			ArrayList chapter = book.loadChapterLines(this, id_libro, capitulo);

			for (int i = 0; i < chapter.size(); i++) {
				Location2 item = (Location2) chapter.get(i);

				// The verse must match the "versiculos" extra exactly. If several match, the last
				// one wins.
				if(item.getIdPath().equals(versiculos)){
					this.versiculo = item;
				}
			}

			if (this.versiculo != null) {
				versetext_str = this.versiculo.stripTags();

				// Every occurrence of the key is wrapped in bold and big tags. An empty key, used
				// on first load, highlights nothing.
				if(!clave.isEmpty()){
					versetext_str = versetext_str.replace(clave, "<B><BIG>" + clave + "</BIG></B>");
				}
				
				versetext.setText(HtmlUtils.fromHtml(versetext_str));
			}			
		}		
	}
	
	/**
	 * Busca entre los idiomas disponibles y se queda con aquellos com información del diccionario strong
	 * @return ArrayList con lenguage codes
	 */
	private ArrayList findAvailableLanguages(){
		// The device language comes first. Supported codes are then added only if they are not
		// already in the list, so there are no duplicates. Only languages with strong references
		// are kept.
		ArrayList all_lang_codes = new ArrayList();
		ArrayList available_lang_codes = new ArrayList();
		all_lang_codes.add(getString(R.string.idioma_dispositivo));
		
		String[] supported = {"es", "en", "ca", "fr"};
		
		boolean exists;
		for (String lang : supported) {
			exists = false;
			for (int i = 0; i < all_lang_codes.size(); i++) {
				 if(all_lang_codes.get(i).equals(lang)){
					 exists = true;
				 }
			}
			if(!exists){
				all_lang_codes.add(lang);
			}
		}
		
		ArrayList strong_keywords;
		for (Object object : all_lang_codes) {
			String lang_code = (String) object;
			strong_keywords = book.loadStrongReferences(this, lang_code);
			if(strong_keywords.size() > 0){
				available_lang_codes.add(lang_code);
			}
		}
		
		return available_lang_codes;
	}
	
	//Métodos protected
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_diccionario_strong, R.id.linearLayout_diccionario_strong);

		Bundle extras = getIntent().getExtras();		
		int id_biblia = -1;

		//Obtenemos argumentos pasados a la actividad
		if(extras != null){
			id_biblia = extras.getInt("id_biblia", -1);
			id_libro = extras.getInt("id_libro", -1);
			capitulo = extras.getInt("capitulo", 0);
			versiculos = extras.getString("versiculos", "");

			//Obtenemos el objeto book que contiene la biblia
			book = BookCatalog.loadBook(this, id_biblia);
		}

		// Closes the screen when the bible cannot be loaded or the book, chapter or verse is
		// missing. It also closes when the verse is not found in the chapter.
		if(book == null || id_libro == -1 || capitulo == 0 || versiculos.isEmpty()){
			finish();
		}else{

			showVerse("");

			if(this.versiculo != null){

				//Pager
				setupPager();

			}else{
				finish();
			}			
		}

		//Add back button
		ImageView back_btn = (ImageView) findViewById(R.id.actionbar_diccionario_strong_back_button);
		// The back button is wired even after finish(). The null check covers a layout without it.
		if(back_btn != null){
			back_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					finish();
				}
			});
		}
	}

	//Métodos públicos
	@Override
	public void onWordSelected(String clave) {
		showVerse(clave);		
	}	
}
