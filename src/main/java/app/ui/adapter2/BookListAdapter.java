/*
 * Backs an expandable list in which each group is a Book2 from the supplied list and each child is
 * one of that book's chapters. Group rows show the book name and a percentage from
 * ReadingProgress. Chapter rows show a label and a checkbox for whether ReadingProgress marks that
 * chapter. selectGroup and selectChild set one shared selection state, and the bind methods read
 * it so that at most one group or one chapter row is highlighted when rows are next bound.
 */
package app.ui.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import app.bible.tools.ReadingProgress;

import com.telrazo.lasantabiblia.R;

import app.util.AndroidUtils;

import java.util.ArrayList;

import app.model.Book2;

public class BookListAdapter extends BaseExpandableListAdapter{

	/**
	 * The two select methods keep groupSelected and childSelected mutually exclusive; the -1
	 * positions mean no row matches before the first selection.
	 */
	private boolean groupSelected = false;
	private boolean childSelected = false;
	private int selectedGroup = -1;
	private int selectedChild = -1;
	private final Context context;
	/**
	 * Elements are cast to Book2 wherever they are read, so every entry must be a Book2 or binding
	 * throws ClassCastException.
	 */
	private final ArrayList books;
	/**
	 * Not final, because setProgress can swap it later; both bind methods dereference it, so it
	 * must be non-null before any row is drawn.
	 */
	private ReadingProgress progress;
	private final int selectedColor;
	private final int backgroundColor;
	
	public BookListAdapter(Context context, ArrayList books, ReadingProgress progress) {
		super();
		this.context = context;
		this.books = books;
		this.progress = progress;
		
		// Both colours are resolved once from theme attributes, so a theme change after
		// construction is not picked up by this adapter.
		selectedColor = AndroidUtils.getThemeColor(context, R.attr.backGroundSelectedItem);
        backgroundColor = AndroidUtils.getThemeColor(context, R.attr.backGround);
	}

	public void setProgress(ReadingProgress progress){
		this.progress = progress;
	}

	public void selectChild(int groupPosition, int childPosition){
		groupSelected = false;
		childSelected = true;
		selectedGroup = groupPosition;
		selectedChild = childPosition;
	}
	
	public void selectGroup(int groupPosition){
		groupSelected = true;
		childSelected = false;
		selectedGroup = groupPosition;
		// selectedChild is reset to 0, but getChildView only highlights when childSelected is
		// true, so a selected group never lights up its first chapter.
		selectedChild = 0;
	}
	
	@Override
	public Object getChild(int groupPosition, int childPosition) {
		// Returns the bare child position rather than a chapter number; getChildView derives the
		// real chapter itself.
		return childPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		View vistaCapitulo = convertView;
		final ChapterHolder chapterHolder;

		if(vistaCapitulo == null){
			vistaCapitulo = LayoutInflater.from(context).inflate(R.layout.elemento_menu_libros_capitulo, null);
			vistaCapitulo.setClickable(false);
			
			chapterHolder = new ChapterHolder();
			vistaCapitulo.setTag(chapterHolder);

			chapterHolder.titleView = (TextView) vistaCapitulo.findViewById(R.id.txt_nombre_capitulo);
			chapterHolder.readCheckBox = (CheckBox) vistaCapitulo.findViewById(R.id.chk_marca_leido);
		}else{
			chapterHolder = (ChapterHolder) vistaCapitulo.getTag();
		}

		Book2 book = (Book2) books.get(groupPosition);
		// Chapters are numbered from the book's first chapter, e.g. first chapter 1 and
		// childPosition 2 give chapter 3, which is both the label and the key passed to isMarked.
		int chapter = book.getFirstChapter()+childPosition;
		String titleText = context.getString(R.string.capitulo)+" "+chapter;
		
		chapterHolder.titleView.setText(titleText);
		chapterHolder.readCheckBox.setChecked(progress.isMarked(book.getBookId(), chapter));

		
		// The default colour is set first because recycled views may still carry the selected
		// colour from another row.
		vistaCapitulo.setBackgroundColor(backgroundColor);
		if(childSelected && groupPosition== selectedGroup && childPosition == selectedChild)
			vistaCapitulo.setBackgroundColor(selectedColor);

		return vistaCapitulo;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// One child row per chapter, so a book with chapter count 0 expands to nothing.
		return ((Book2)books.get(groupPosition)).getChapterCount();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return books.get(groupPosition);
	}

	@Override
	public int getGroupCount() {
		return books.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Uses the book id as the group id, although hasStableIds reports false.
		return ((Book2)books.get(groupPosition)).getBookId();
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		View vistaLibro = convertView;
		final BookHolder bookHolder;

		if(vistaLibro == null){
			vistaLibro = LayoutInflater.from(context).inflate(R.layout.elemento_menu_libros_principal,null);

			bookHolder = new BookHolder();
			vistaLibro.setTag(bookHolder);
			
			bookHolder.nameView = (TextView) vistaLibro.findViewById(R.id.txt_nombre_libro);
			bookHolder.percentView = (TextView) vistaLibro.findViewById(R.id.txt_libro_porcentaje);
		}else{
			bookHolder = (BookHolder) vistaLibro.getTag();
		}

		Book2 book = (Book2) books.get(groupPosition);
		String bookPercentage = progress.getChapterPercentage(book.getBookId())+"%";
		bookHolder.nameView.setText(book.getName());
		bookHolder.percentView.setText(bookPercentage);

		vistaLibro.setBackgroundColor(backgroundColor);
		if(groupSelected && groupPosition == selectedGroup)
			vistaLibro.setBackgroundColor(selectedColor);
		
		return vistaLibro;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
	
	/**
	 * The holders are stored in each view's tag, so a recycled view reuses its looked-up children
	 * instead of calling findViewById again.
	 */
	private static class BookHolder{
		TextView nameView;
		TextView percentView;
	}
	
	private static class ChapterHolder{
		TextView titleView;
		CheckBox readCheckBox;
	}

}
