/*
 * Shows one passage side by side across bibles, for the bible, book, chapter and verse range
 * passed in the launching intent. onCreate resolves the main bible, adds every other catalog bible
 * as a checkable drawer entry, and loads that chapter's lines from all of them into one shared
 * pool. refreshContent filters the pool per bible by verse range and rebuilds the header, the
 * parallel list and the previous/next links. Toggling a bible or following a link changes that
 * state and calls refreshContent again. Tapping a row opens options to jump to the verse, share it
 * as text, share a comparison as an image, or preview the chapter.
 */
package com.telrazo.lasantabiblia.activities;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;

import app.adapters.OptionAdapter;
import app.adapters.ParallelVerseAdapter;
import app.bible.tools.VerseReference;
import app.bible.tools.VerseTextBuilder;
import app.dialogs.EditTextDialog;
import app.dialogs.ListDialog;
import app.dialogs.VersePreviewDialog;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.Location2;
import storage.ScreenshotFile;
import app.util.AndroidUtils;
import app.util.HtmlUtils;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ParaleloActivity extends BaseActivity
{

	private BookCatalog bibleManager;
	/**
	 * The main bible from the intent; its verses fill the header and it is left out of the
	 * parallel list.
	 */
	private Book bible = null;
	/**
	 * The book within the main bible; its id and name are reused to load and label the same
	 * chapter in every other bible.
	 */
	private Book2 book;
	/**
	 * Every catalog bible except the main one, in catalog order; index i here, in bibleChecked and
	 * in the drawer list refers to the same bible.
	 */
	private final ArrayList bibles = new ArrayList();
	/**
	 * One Boolean per entry of bibles, all true at start; only checked bibles get a row in
	 * refreshContent.
	 */
	private final ArrayList bibleChecked = new ArrayList();
	private int chapter = 0;
	private String verseRange = null;
	/**
	 * Row HTML, paired with selectedVerses below: one entry each per checked bible in the same
	 * order, so a list position indexes both.
	 */
	private final ArrayList verseTexts = new ArrayList();
	/**
	 * Verses of the current chapter from the main bible and every other bible, told apart by
	 * getGroup; filled in onCreate and never cleared.
	 */
	private final ArrayList loadedVerses = new ArrayList();
	private final ArrayList selectedVerses = new ArrayList();
	/**
	 * True when the intent carries the activar_ir_a_versiculo key, whatever its value; adds the
	 * go-to-verse option.
	 */
	private boolean canGoToVerse = false;
	/**
	 * Set by showHeader; shareDifference does nothing while it is null.
	 */
	private Location2 currentVerse;

	/**
	 * Linear scan of the pool keeping verses whose group equals the given bible id, in load order;
	 * refreshContent relies on that order to pick neighbouring verses.
	 */
	private ArrayList filterVersesByBibleId(int bibleId)
	{
		ArrayList filteredVerses = new ArrayList();
		for (int i = 0; i < loadedVerses.size(); i++)
		{
			if (((Location2) loadedVerses.get(i)).getGroup() == bibleId)
			{
				filteredVerses.add((Location2) loadedVerses.get(i));
			}
		}
		return filteredVerses;
	}

	/**
	 * Appends the lines of the same book id and chapter from the given bible, so loading one bible
	 * twice would put its verses in the pool twice.
	 */
	private void loadVerses(Book bookItem)
	{
		ArrayList verses = bookItem.loadChapterLines(this, book.getBookId(), chapter);
		loadedVerses.addAll(verses);
	}

	/**
	 * A failed capture only shows an error message and shares nothing.
	 */
	private void shareViewAsImage(View view)
	{
		ScreenshotFile screenshot = new ScreenshotFile(this);
		if (screenshot.capture(view))
		{
			shareImageFile(screenshot);
		}
		else
		{
			showMessage(getString(R.string.error_capturando));
		}
	}

	/**
	 * Both links are rebuilt on each call: a null neighbour clears the label, icon and click
	 * handler; otherwise the label reads like BOOK 3:5 and a click makes that verse's id range the
	 * new verseRange and redraws.
	 */
	private void updateNavigation(Location2 previousVerse, Location2 nextVerse)
	{
		LinearLayout previousLayout = (LinearLayout) findViewById(R.id.linearLayout_paralelo_versiculo_anterior);
		LinearLayout nextLayout = (LinearLayout) findViewById(R.id.linearLayout_paralelo_siguiente_versiculo);
		TextView previousText = (TextView) findViewById(R.id.textView_paralelo_versiculo_anterior);
		TextView nextText = (TextView) findViewById(R.id.textView_paralelo_siguiente_versiculo);
		ImageView previousImage = (ImageView) findViewById(R.id.imageView_paralelo_versiculo_anterior);
		ImageView nextImage = (ImageView) findViewById(R.id.imageView_paralelo_siguiente_versiculo);
		if (previousVerse == null)
		{
			previousText.setText("");
			previousImage.setImageBitmap(null);
			previousLayout.setOnClickListener(null);
		}
		else
		{
			previousText.setText((book.getName() + " " + chapter + ":" + previousVerse.getIdRange()).toUpperCase());
			previousImage.setImageResource(R.drawable.icon_previous_white);
			previousLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					verseRange = previousVerse.getIdRange();
					refreshContent();
				}
			});
		}
		if (nextVerse == null)
		{
			nextText.setText("");
			nextImage.setImageBitmap(null);
			nextLayout.setOnClickListener(null);
		}
		else
		{
			nextText.setText((book.getName() + " " + chapter + ":" + nextVerse.getIdRange()).toUpperCase());
			nextImage.setImageResource(R.drawable.icon_next_white);
			nextLayout.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					verseRange = nextVerse.getIdRange();
					refreshContent();
				}
			});
		}
	}

	private void refreshContent()
	{
		// Cleared before the guard so an incomplete state leaves the lists empty rather than
		// stale.
		verseTexts.clear();
		selectedVerses.clear();
		if (book == null || chapter == 0 || verseRange == null)
		{
			return;
		}
		setTitleAndSubtitle(getString(R.string.paralelo), book.getName() + " " + chapter + ":" + verseRange);
		Location2 previousVerse = null;
		Location2 nextVerse = null;
		// previousVerse and nextVerse are each set once, from the first match that has an entry
		// before or after it in its bible's filtered list; bibles are scanned in drawer order.
		for (int i = 0; i < bibles.size(); i++)
		{
			if ((Boolean) bibleChecked.get(i))
			{
				Book b;
				StringBuilder verseText;
				Location2 singleVerse;
				boolean showError;
				b = (Book) bibles.get(i);
				verseText = new StringBuilder();
				verseText.append("<B>");
				verseText.append(b.getTitle());
				verseText.append("</B>");
				singleVerse = null;
				// set when more than one verse of this bible matches the range
				showError = false;
				ArrayList filteredVerses = filterVersesByBibleId(b.getBookId());
				String jesusColorHex = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(this, R.attr.textColorJesus));
				for (int j = 0; j < filteredVerses.size(); j++)
				{
					// With verseRange "3-5", a verse whose id path is "5" or "5-6" matches, since
					// both split into pieces that include "5".
					if (hasCommonVerse(verseRange, ((Location2) filteredVerses.get(j)).getIdPath()))
					{
						// The first match becomes the row's verse; any further match sets
						// showError, which turns the row's verse into null.
						if (singleVerse == null)
						{
							singleVerse = (Location2) filteredVerses.get(j);
						}
						else
						{
							showError = true;
						}
						verseText.append("<BR><sup><small>");
						verseText.append(((Location2) filteredVerses.get(j)).getIdRange());
						verseText.append("</small></sup> ");
						verseText.append(((Location2) filteredVerses.get(j)).colorText(jesusColorHex));
						if (previousVerse == null)
						{
							if (j - 1 >= 0)
							{
								previousVerse = (Location2) filteredVerses.get(j - 1);
							}
						}
						if (nextVerse == null)
						{
							if (j + 1 < filteredVerses.size())
							{
								nextVerse = (Location2) filteredVerses.get(j + 1);
							}
						}
					}
				}
				// A text is added for every checked bible even with no match, leaving only the
				// bold title, so rows stay aligned with selectedVerses.
				verseTexts.add(verseText.toString());
				// a null entry disables the options for this row
				if (showError)
				{
					selectedVerses.add(null);
				}
				else
				{
					selectedVerses.add(singleVerse);
				}
			}
		}
		// Header, list adapter and links are rebuilt on every refresh from the state computed
		// above.
		showHeader();
		setupVerseList();
		updateNavigation(previousVerse, nextVerse);
	}

	/**
	 * Reloads the verse's bible through the static BookCatalog.loadBook and its book by series,
	 * then sends the built text through a chooser; if either lookup returns null nothing happens.
	 */
	private void shareVerse(int id)
	{
		Location2 verseLocation = (Location2) selectedVerses.get(id);
		Book verseBook = BookCatalog.loadBook(this, verseLocation.getGroup());
		if (verseBook != null)
		{
			Book2 chapter = verseBook.findChapter(this, verseLocation.getSeries());
			if (chapter != null)
			{
				VerseTextBuilder textBuilder = new VerseTextBuilder(this, verseLocation, chapter);
				Intent shareIntent = new Intent("android.intent.action.SEND");
				shareIntent.setType("text/plain");
				shareIntent.putExtra("android.intent.extra.SUBJECT", getString(R.string.app_name));
				shareIntent.putExtra("android.intent.extra.TEXT", textBuilder.getShareText());
				startActivity(Intent.createChooser(shareIntent, getString(R.string.selecciona_destino)));
			}
		}
	}

	/**
	 * Read access to the URI is granted through the intent flag and also explicitly to each
	 * package resolving the chooser intent, where mode 1 is FLAG_GRANT_READ_URI_PERMISSION. A
	 * missing file or any exception shows the restart message.
	 */
	private void shareImageFile(ScreenshotFile screenshotFile)
	{
		try
		{
			if (screenshotFile.exists())
			{
				// The authority must match a FileProvider declared for the app, otherwise
				// getUriForFile throws and the catch below reports the error.
				Uri uri = FileProvider.getUriForFile(this, "com.telrazo.lasantabiblia.fileProvider", screenshotFile);
				Intent shareIntent = new Intent("android.intent.action.SEND");
				// The receiver may read the FileProvider URI.
				shareIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				shareIntent.setType("image/jpeg");
				shareIntent.putExtra("android.intent.extra.STREAM", uri);
				Intent chooser = Intent.createChooser(shareIntent, getString(R.string.compartir));
				List<ResolveInfo> resInfoList = getPackageManager().queryIntentActivities(chooser, PackageManager.MATCH_DEFAULT_ONLY);
				for (ResolveInfo resolveInfo : resInfoList)
				{
					String packageName = resolveInfo.activityInfo.packageName;
					grantUriPermission(packageName, uri, 1);
				}
				startActivity(chooser);
			}
			else
			{
				showMessage(getString(R.string.main_toast_error_reinicie));
			}
		}
		catch (Exception error)
		{
			showMessage(getString(R.string.main_toast_error_reinicie));
		}
	}

	/**
	 * Builds two HTML blocks, main bible first, each with bold title, italic reference and plain
	 * text, and shows them in a dialog whose share action captures the dialog's content layout as
	 * an image. Silent when the compared bible or book cannot be found or currentVerse is null.
	 */
	private void shareDifference(int id)
	{
		Location2 comparedVerse = (Location2) selectedVerses.get(id);
		Book comparedBook = bibleManager.findBookById(comparedVerse.getGroup());
		if (comparedBook != null)
		{
			Book2 comparedChapter = comparedBook.findChapter(this, comparedVerse.getSeries());
			if (comparedChapter != null && currentVerse != null)
			{
				String originalText = "<B>" + bible.getTitle() + "</B><BR><I>" + book.getName() + " " + currentVerse.getIndex() + ":" + currentVerse.getIdRange() + "</I><BR>" + currentVerse.toPlainText();
				String selectedText = "<B>" + comparedBook.getTitle() + "</B><BR><I>" + comparedChapter.getName() + " " + comparedVerse.getIndex() + ":" + comparedVerse.getIdRange() + "</I><BR>" + comparedVerse.toPlainText();
				final EditTextDialog dialog = new EditTextDialog(this);
				dialog.setTitle(getString(R.string.compartir_diferencia));
				dialog.setInformation(originalText + "<BR><BR>" + selectedText);
				dialog.setCancelAction();
				dialog.setActionTwo(getString(R.string.compartir), R.drawable.icon_share_white, new View.OnClickListener()
				{
					@Override
					public void onClick(View v)
					{
						View content = dialog.getViewById(R.id.linearLayout_dialog_edittext_contenido);
						shareViewAsImage(content);
						dialog.dismissDialog();
					}
				});
				dialog.show();
			}
		}
	}

	private void setupMenuButton()
	{
		// The toolbar button opens the bible drawer from the start edge.
		ImageView menuButton = (ImageView) findViewById(R.id.action_bar_menu_button_paralelo);
		menuButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				((DrawerLayout) findViewById(R.id.drawer_layout_paralelo)).openDrawer(Gravity.START);
			}
		});
	}

	/**
	 * Splits both ranges on "-" and compares the pieces as strings, so only the written numbers
	 * are compared: "3-5" and "5" match, while "3-5" and "4" do not, because "4" is not one of the
	 * pieces.
	 */
	private boolean hasCommonVerse(String firstRange, String secondRange)
	{
		ArrayList firstParts = splitVerseRange(firstRange);
		ArrayList secondParts = splitVerseRange(secondRange);
		for (int i = 0; i < firstParts.size(); i++)
		{
			for (int i2 = 0; i2 < secondParts.size(); i2++)
			{
				if (((String) firstParts.get(i)).equals(secondParts.get(i2)))
				{
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Loads each other bible's chapter into the pool while collecting titles, so the pool is
	 * complete before the refreshContent call at the end.
	 */
	private void setupBibleList()
	{
		ArrayList titles = new ArrayList();
		for (int i = 0; i < bibles.size(); i++)
		{
			loadVerses((Book) bibles.get(i));
			titles.add(((Book) bibles.get(i)).getTitle());
		}
		final ListView bibleList = (ListView) findViewById(R.id.lista_biblias_paralelo);
		bibleList.setAdapter(new ArrayAdapter(this, R.layout.elemento_menu_biblia_paralelo, titles));
		// Mode 2 is CHOICE_MODE_MULTIPLE; every row starts checked to match the initial true flags
		// in bibleChecked.
		bibleList.setChoiceMode(2);
		for (int i = 0; i < bibles.size(); i++)
		{
			bibleList.setItemChecked(i, true);
		}
		bibleList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long rowId)
			{
				// Copies the list's check state into bibleChecked at the same position, then
				// redraws.
				boolean isChecked = bibleList.isItemChecked(position);
				bibleChecked.set(position, isChecked);
				refreshContent();
			}
		});
		refreshContent();
	}

	/**
	 * Writes the verse's bible, book, chapter and id path to prefs and closes this screen without
	 * starting another.
	 */
	private void openVerseInMain(int id)
	{
		Location2 verseLocation = (Location2) selectedVerses.get(id);
		prefs.putInt("mostrar_versiculo_id_biblia", verseLocation.getGroup());
		prefs.putInt("mostrar_versiculo_id_libro", verseLocation.getSeries());
		prefs.putInt("mostrar_versiculo_capitulo", verseLocation.getIndex());
		prefs.putString("mostrar_versiculo_versiculos", verseLocation.getIdPath());
		finish();
	}

	/**
	 * Opens a preview of the verse's chapter; silent when the bible or book lookup fails.
	 */
	private void showChapterPreview(int id)
	{
		Location2 verseLocation = (Location2) selectedVerses.get(id);
		Book previewBook = bibleManager.findBookById(verseLocation.getGroup());
		if (previewBook != null)
		{
			Book2 previewChapter = previewBook.findChapter(this, verseLocation.getSeries());
			if (previewChapter != null)
			{
				new VersePreviewDialog(this, previewBook, previewChapter, verseLocation.getIndex()).setUp();
			}
		}
	}

	/**
	 * Rebuilds the main bible's header with the same matching as refreshContent; currentVerse is
	 * reset first so a range with no match leaves it null.
	 */
	private void showHeader()
	{
		String jesusColorHex = AndroidUtils.toHexColor(AndroidUtils.getThemeColor(this, R.attr.textColorJesus));
		StringBuilder verseText = new StringBuilder();
		verseText.append("<B>");
		verseText.append(bible.getTitle());
		verseText.append("</B>");
		ArrayList filteredVerses = filterVersesByBibleId(bible.getBookId());
		currentVerse = null;
		for (int i = 0; i < filteredVerses.size(); i++)
		{
			if (hasCommonVerse(verseRange, ((Location2) filteredVerses.get(i)).getIdPath()))
			{
				verseText.append("<BR><sup><small>");
				verseText.append(((Location2) filteredVerses.get(i)).getIdRange());
				verseText.append("</small></sup> ");
				verseText.append(((Location2) filteredVerses.get(i)).colorText(jesusColorHex));
				// The last matching verse of the main bible wins, and shareDifference compares
				// against it; if nothing matches, it stays null.
				currentVerse = (Location2) filteredVerses.get(i);
			}
		}
		TextView headerText = (TextView) findViewById(R.id.versiculo_cabecera);
		headerText.setText(HtmlUtils.fromHtml(verseText.toString()));
		// Lets a long header scroll inside its TextView.
		headerText.setMovementMethod(new ScrollingMovementMethod());
	}

	/**
	 * A new adapter is set on every refresh; taps on rows whose verse is null, meaning no match or
	 * several matches, are ignored.
	 */
	private void setupVerseList()
	{
		ListView verseList = (ListView) findViewById(R.id.ListView_versiculos_paralelo);
		verseList.setAdapter(new ParallelVerseAdapter(this, verseTexts));
		verseList.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			@Override
			public void onItemClick(AdapterView parent, View view, int position, long rowId)
			{
				if (selectedVerses.get(position) != null)
				{
					showOptionsDialog(position);
				}
			}
		});
	}

	/**
	 * Options 2 to 4 are always offered; option 1 only when canGoToVerse is set. Silent when the
	 * bible or book lookup fails.
	 */
	private void showOptionsDialog(int id)
	{
		Location2 verseLocation = (Location2) selectedVerses.get(id);
		Book optionBook = bibleManager.findBookById(verseLocation.getGroup());
		if (optionBook != null)
		{
			Book2 optionChapter = optionBook.findChapter(this, verseLocation.getSeries());
			if (optionChapter != null)
			{
				List options = new ArrayList();
				if (canGoToVerse)
				{
					options.add(new VerseReference(1, getString(R.string.ir_versiculo), "", R.drawable.icon_abrir_black, R.drawable.icon_abrir_white, false));
				}
				options.add(new VerseReference(2, getString(R.string.compartir_versiculo), "", R.drawable.icon_share_black, R.drawable.icon_share_white, false));
				options.add(new VerseReference(3, getString(R.string.compartir_diferencia), "", R.drawable.icon_share_black, R.drawable.icon_share_white, false));
				options.add(new VerseReference(4, getString(R.string.vista_previa_capitulo), "", R.drawable.icon_preview_black, R.drawable.icon_preview_white, false));
				final ListDialog dialog = new ListDialog(this);
				dialog.setTitle(optionChapter.getName() + " " + verseLocation.getIndex() + ":" + verseLocation.getIdRange());
				dialog.setInformation(optionBook.getFormattedTitle());
				dialog.setCloseAction();
				dialog.setListAdapter(new OptionAdapter(this, options));
				dialog.setItemClickListener(new AdapterView.OnItemClickListener()
				{
					@Override
					public void onItemClick(AdapterView parent, View view, int position, long rowId)
					{
						// Branches on rowId, compared with the numbers 1 to 4 given to each
						// VerseReference, and dismisses the dialog whatever was chosen.
						if (rowId == 1)
						{
							openVerseInMain(id);
						}
						if (rowId == 2)
						{
							shareVerse(id);
						}
						if (rowId == 3)
						{
							shareDifference(id);
						}
						if (rowId == 4)
						{
							showChapterPreview(id);
						}
						dialog.dismissDialog();
					}
				});
				dialog.setUp();
			}
		}
	}

	private void setTitleAndSubtitle(String title, String subtitle)
	{
		TextView titleView = (TextView) findViewById(R.id.action_bar_titulo_paralelo);
		TextView subtitleView = (TextView) findViewById(R.id.action_bar_subtitulo_paralelo);
		titleView.setText(title);
		subtitleView.setText(subtitle);
	}

	/**
	 * "3-5" gives ["3", "5"]; a range without a dash gives a one-element list.
	 */
	private ArrayList splitVerseRange(String rangeText)
	{
		return new ArrayList(Arrays.asList(rangeText.split("-")));
	}

	@Override
	public void onBackPressed()
	{
		DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout_paralelo);
		// Back closes an open drawer first; only with the drawer closed does the screen go back.
		if (drawerLayout.isDrawerOpen(Gravity.START))
		{
			drawerLayout.closeDrawer(Gravity.START);
			return;
		}
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentViewWithRoot(R.layout.activity_paralelo, R.id.drawer_layout_paralelo);
		bibleManager = new BookCatalog(this);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			// Missing extras fall back to id -1, chapter 0 and an empty range, which fail the
			// check below and close the screen.
			int bibleId = extras.getInt("id_biblia", -1);
			int bookId = extras.getInt("id_libro", -1);
			chapter = extras.getInt("capitulo", 0);
			verseRange = extras.getString("versiculos", "");
			if (extras.containsKey("activar_ir_a_versiculo"))
			{
				canGoToVerse = true;
			}
			bible = bibleManager.findBookById(bibleId);
			if (bible != null)
			{
				book = bible.findChapter(this, bookId);
			}
		}
		// With null extras, bible stays null, so the check ends before verseRange, still null
		// then, is read.
		if (bible == null || book == null || chapter == 0 || verseRange.isEmpty())
		{
			finish();
		}
		else
		{
			// Every other bible is added checked; the main bible is excluded by id because it is
			// shown in the header.
			for (Book bookItem : (ArrayList<Book>) bibleManager.getBooks())
			{
				if (bookItem.getBookId() != bible.getBookId())
				{
					bibles.add(bookItem);
					bibleChecked.add(true);
				}
			}
			// The main bible's lines must be in the pool before setupBibleList triggers the first
			// refreshContent and header build.
			loadVerses(bible);
			setupBibleList();
			showHeader();
		}
		setupMenuButton();
	}

}
