/*
 * Shows the dictionary entries that match the words of a chosen passage. onCreate reads the IDs
 * from the intent extras and loads the dictionary record. If its file or info file is absent, it
 * shows a download dialog first, then runs loadContent. loadContent finds the matching verse lines
 * in every catalog book and gathers their normalized words. It then loads all entries letter by
 * letter and keeps those whose codes hit a gathered word. Two lists show the kept and the full
 * entries, and tapping either opens the entry's text in a dialog.
 */
package com.telrazo.lasantabiblia.activities;

import app.listeners.DownloadListener;

import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.DictionaryEntryAdapter;
import app.database.DictionaryDatabase;
import app.dialogs.HighlightDialog;
import app.dialogs.InfoDialog;
import app.model.Annotation;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import app.model.Reference;
import app.storage.DictionaryFile;
import app.storage.DownloadableFile;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import app.ui.adapter2.DictionaryAdapter;

public class DiccionarioActivity extends BaseActivity {

	/**
	 * Filled from the extras in onCreate: id_biblia chooses whose verse is displayed, id_libro and
	 * capitulo choose the chapter loaded from each book, and versiculos is the hyphen-separated
	 * string compared with each line's id path.
	 */
	private int id_biblia;
	private int id_libro;
	private int capitulo;
	private String versiculos;
	private DictionaryFile archivoDiccionario;
	private BookCatalog book_catalog;
	/**
	 * First matching line from the book whose id equals id_biblia; if no such line is found it
	 * stays null and showVerseText displays nothing.
	 */
	private Location2 versiculoSeleccionado;

	/**
	 * Normalized words longer than one character from all matched lines; the set collapses repeats
	 * so each word is tested once.
	 */
	private final HashSet palabras = new HashSet();
	private final ArrayList versiculos_comunes = new ArrayList();
	private final ArrayList entradas_todas = new ArrayList();	
	/**
	 * Subset of entradas_todas, in the same order, whose codes contain a word from palabras.
	 */
	private final ArrayList entradas_filtradas = new ArrayList();
	
	//Private methods
	private void openDrawer(){
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_diccionario);
		drawerLayout.openDrawer(GravityCompat.START);		
	}
	
	private void setupMenuButton(){
		ImageView imageViewMenuButton = (ImageView) findViewById(R.id.action_bar_menu_button_diccionario);
		imageViewMenuButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openDrawer();
			}
		});
	}

	/**
	 * The order is required: words come from the matched verses, and filtering needs both the
	 * words and the full entry list before the two lists are bound.
	 */
	private void loadContent() {
		findMatchingVerses();
		showVerseText();
		collectWords();
		loadEntries();
		collectFilteredEntries();
		
		setupFilteredList();
		setupEntriesList();
	}
	
	/**
	 * Splits both strings on hyphens and reports whether any token is equal in both; for example
	 * "3-5" against "5" gives ["3","5"] and ["5"] and returns true, while "3-5" against "4"
	 * returns false.
	 */
	private boolean anyWordInCommon(String words1, String words2){
		ArrayList words_array_1 = splitWords(words1);
		ArrayList words_array_2 = splitWords(words2);
		
		for (int i = 0; i < words_array_1.size(); i++) {
			for (int j = 0; j < words_array_2.size(); j++) {
				if(words_array_1.get(i).equals(words_array_2.get(j))){
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * An entry's code may hold several keys separated by semicolons; the break adds the entry once
	 * even when several keys match, e.g. code "agua;aguas" with both words present.
	 */
	private void collectFilteredEntries() {
		for (Object object : entradas_todas) {
			Reference reference = (Reference) object;
			String[] claves = reference.getCode().split(";");
			for (String clave : claves) {
				if(palabras.contains(clave)){
					entradas_filtradas.add(reference); 
					break;
				}
			}
		}
	}

	/**
	 * The header shows, in bold HTML, the chapter name, index:range and the title of the chosen
	 * book, followed by the verse text without tags; ScrollingMovementMethod lets long text scroll
	 * inside the TextView.
	 */
	private void showVerseText(){
		if(versiculoSeleccionado != null){
			TextView txtversiculo = (TextView) findViewById(R.id.txtVersiculo_diccionario);
			Book book = book_catalog.findBookById(id_biblia);

			if(book != null){
				Book2 bookChapter = book.findChapter(this, versiculoSeleccionado.getSeries());
				if(bookChapter != null){
					String biblia_titulo = book.getTitle();
					String texto = "<B>"
							+ bookChapter.getName() + " "
							+ versiculoSeleccionado.getIndex() + ":" + versiculoSeleccionado.getIdRange()
							+ " (" + biblia_titulo + ")</B><BR>"
							+ versiculoSeleccionado.stripTags();

					txtversiculo.setText(HtmlUtils.fromHtml(texto));
					txtversiculo.setMovementMethod(new ScrollingMovementMethod());
				}
			}
		}
	}


	private void showEntryDialog(Reference entrada){
		InfoDialog dialog = new InfoDialog(this);
		dialog.setTitle(entrada.getLabel());
		dialog.setContent(entrada.getValue());
		dialog.setContentSelectable(true);
		dialog.setActionOne(getString(R.string.cerrar), R.drawable.icon_close_white, null);
		dialog.show();
	}

	/**
	 * The expandable list shows every loaded entry; only children that are Reference objects open
	 * the dialog, and returning false leaves the click unconsumed.
	 */
	private void setupEntriesList(){
		ExpandableListView listView = (ExpandableListView) findViewById(R.id.ExpandableListView_diccionario);
		final DictionaryAdapter adapter = new DictionaryAdapter(this, entradas_todas);
		listView.setAdapter(adapter);
		listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
			@Override
			public boolean onChildClick(ExpandableListView listView, View arg1, int indexGroup, int indexChild, long id) {
				Object object = adapter.getChild(indexGroup, indexChild);
				if(object instanceof Reference){
					Reference reference = (Reference) object;
					showEntryDialog(reference);
				}
				return false;
			}
		});
	}

	/**
	 * The click uses the row index directly as an index into entradas_filtradas, so the adapter
	 * must show that list in its own order.
	 */
	private void setupFilteredList() {
		ListView listView = (ListView) findViewById(R.id.ListView_diccionario_entradas);
		listView.setAdapter(new DictionaryEntryAdapter(this, entradas_filtradas));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> parent, View view, int index, long id) {
				Object object = entradas_filtradas.get(index);
				Reference reference = (Reference) object;
				showEntryDialog(reference);
			}
		});
	}

	/**
	 * Clears first so a repeated call does not duplicate entries, then asks the file for each
	 * one-letter key; the loop count of 25 equals the length of abc.
	 */
	private void loadEntries(){
		entradas_todas.clear();

		String abc = "abcdefghijklmnopqrstuvwyz";
		ArrayList entries;

		for (int i = 0; i < 25; i++) {
			String c = abc.substring(i, i+1);
			entries = archivoDiccionario.loadEntries(c);
			entradas_todas.addAll(entries);
		}
	}

	/**
	 * Example: "Y dijo: ¡Luz!" normalizes to "y dijo luz " and splits into "y", "dijo", "luz"; "y"
	 * is dropped by the length check, as is an empty token from a leading space.
	 */
	private void collectWords() {
		palabras.clear();
		for (Object object : versiculos_comunes) {
			Location2 row = (Location2) object;
			String text = row.toPlainText();
			String[] words = normalize(text).split(" ");

			for (String word : words) {
				if(word.length() > 1){
					palabras.add(word);
				}
			}
		}
	}

	/**
	 * Loads the same chapter from every book in the catalog and keeps each line whose id path
	 * shares a token with versiculos.
	 */
	private void findMatchingVerses() {
		ArrayList capitulo_versiculos;
		Location2 versiculo;

		for (Object object : book_catalog.getBooks()) {
			Book book = (Book) object;
			capitulo_versiculos = book.loadChapterLines(this, id_libro, capitulo); 

			for (int i = 0; i < capitulo_versiculos.size(); i++) {
				versiculo = (Location2) capitulo_versiculos.get(i);

				if(anyWordInCommon(versiculos, versiculo.getIdPath())){
					versiculos_comunes.add(versiculo);
					// Only the first match from the book with id id_biblia becomes the displayed
					// verse.
					if(id_biblia == book.getBookId() && versiculoSeleccionado == null){
						versiculoSeleccionado = versiculo;
					}
				}
			}
		}
	}

	/**
	 * The separator is a single hyphen, so "3-5" gives ["3","5"] and a string with no hyphen gives
	 * a one-element list.
	 */
	private ArrayList splitWords(String text){
		String separator = "-";
		ArrayList words = new ArrayList(Arrays.asList(text.split(separator)));
		return words;
	}	

	/**
	 * Lowercases, maps accented vowels to plain ones, turns each character outside the allowed set
	 * (letters with ñ and ç, space and hyphen) into a space, then collapses runs of spaces into
	 * one.
	 */
	private String normalize(String cadena) {
		cadena = cadena.toLowerCase();

		// Remove accent marks
		cadena = cadena.replace("á", "a").replace("à", "a").replace("ä", "a").replace("â", "a").replace("ã", "a");
		cadena = cadena.replace("é", "e").replace("è", "e").replace("ë", "e").replace("ê", "e");
		cadena = cadena.replace("í", "i").replace("ì", "i").replace("ï", "i").replace("î", "i");
		cadena = cadena.replace("ó", "o").replace("ò", "o").replace("ö", "o").replace("ô", "o").replace("õ", "o");
		cadena = cadena.replace("ú", "u").replace("ù", "u").replace("ü", "u").replace("û", "u");

		String caracter = "";
		String caracteres = "abcçdefghijklmnñopqrstuvwxyz -";
		for (int i = 0; i < cadena.length(); i++) {
			caracter = cadena.substring(i, i + 1);
			if(!caracteres.contains(caracter)){
				cadena = cadena.replace(caracter, " ");
			}
		}

		while (cadena.contains("  ")) {
			cadena = cadena.replace("  ", " ");
		}		

		return cadena;
	}

	/**
	 * Closes the database before returning; onCreate ends the activity when the result is null.
	 */
	private Annotation loadDictionary(int id){
		DictionaryDatabase dataBase = new DictionaryDatabase(this);
		Annotation dictionary = dataBase.getDictionary(id);
		dataBase.close();
		return dictionary;		
	}

	//Public methods
	@Override
	public void onBackPressed() {
		// Back first closes an open drawer, and leaves the screen only when the drawer is already
		// shut.
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_diccionario);
		if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
			drawerLayout.closeDrawer(GravityCompat.START);
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_diccionario, R.id.drawer_layout_diccionario);

		setupMenuButton();

		//Get arguments
		int id_diccionario = -1;
		Bundle extras = getIntent().getExtras();
		if(extras != null){

			//Get IDs
			id_diccionario = extras.getInt("id_diccionario", -1);
			id_biblia = extras.getInt("id_biblia", -1);
			id_libro = extras.getInt("id_libro", 0);
			capitulo = extras.getInt("capitulo", 0);
			versiculos = extras.getString("versiculos", "");
			book_catalog = new BookCatalog(this);

			//Get dictionary
			Annotation dictionary = loadDictionary(id_diccionario);			

			if(dictionary != null){
				archivoDiccionario = new DictionaryFile(this, dictionary);
				// When the dictionary data is not on the device, content is loaded only from the
				// download listener's success callback, and a cancelled or failed download closes
				// the screen.
				if(archivoDiccionario.exists() == false || archivoDiccionario.hasInfoFile() == false){
					HighlightDialog dialog = new HighlightDialog(this, archivoDiccionario, new DownloadListener() {
						@Override
						public void onProgress(DownloadableFile archivo, int porcentaje) {}
						@Override
						public void onSuccess(DownloadableFile archivo) {
							loadContent();
						}
						@Override
						public void onCancelled(DownloadableFile archivo) {
							finish();
						}
						@Override
						public void onError(DownloadableFile archivo, int resultado) {
							finish();
						}
					});
					dialog.setMessage(getString(R.string.descargando));
					dialog.setDialogTitle(getString(R.string.catalogo_descarga_titulo_informacion));
					dialog.showEditDialog();

				}else{
					loadContent();
				}

			}else{
				// Without a dictionary record, or without extras at all, there is nothing to show,
				// so the activity ends.
				finish();
			}			
		}else{
			finish();
		}
	}
}
