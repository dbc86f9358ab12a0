package app.fragments;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager2.widget.ViewPager2;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.listeners.CoverListener;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;
import app.model.TextGroup;
import app.pager.BibleReaderAdapter;
import reader.ReaderHost;

/** Test host: the reader's pager as MainActivity builds it, on Genesis 1, recording what its pages ask. */
public class ReaderHostActivity extends AppCompatActivity implements ReaderHost, CoverListener {
    final ArrayList<String> calls = new ArrayList<>();
    final ArrayList<Intent> opened = new ArrayList<>();
    BibleReaderAdapter adapter;
    ViewPager2 pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setTheme(R.style.AppTheme01);
        super.onCreate(savedInstanceState);
        pager = new ViewPager2(this);
        pager.setId(View.generateViewId());
        setContentView(pager);
        adapter = new BibleReaderAdapter(this, this);
        pager.setAdapter(adapter);
    }

    public Typeface getTypeface() { return Typeface.DEFAULT; }
    public Book findBible(int bibleId) { return new BookCatalog(this).findBookById(bibleId); }
    public int getBookIndex() { return 1; }
    public int getChapterIndex() { return 1; }
    public void saveScrollPosition(int bibleId, int position) { calls.add("scroll"); }
    public void openBibleSelector() { calls.add("bibleSelector"); }
    public void selectBible(Book bible) { calls.add("selectBible"); }
    public void applyTextStyle(Book bible, Book2 book, TextGroup group) { calls.add("section"); }
    public void openCategoryAdmin() { calls.add("categories"); }
    public void openNotesManager() { calls.add("notes"); }
    public void startVideoMaker() { calls.add("video"); }
    public void openActivity(Intent intent) { opened.add(intent); }
    public void onAudioStarted(Book bible) { calls.add("audio"); }
    public void onVerseOfDayClicked() { calls.add("verseOfDay"); }
    public void onFallbackClicked() { calls.add("catalogue"); }
    public void onBackgroundClicked() { calls.add("background"); }
}
