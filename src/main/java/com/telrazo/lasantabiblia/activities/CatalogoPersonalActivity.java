/*
 * Lets the user reorder their personal bible versions by dragging rows of a list. The versions are
 * read once from BibleDatabase in onCreate into a list that both the adapter and the drag callback
 * share. Each drag step swaps entries in that list, and when the drag is released the whole order
 * is written back through updatePositions.
 */
package com.telrazo.lasantabiblia.activities;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.ItemTouchHelper;

import app.database.BibleDatabase;
import adapters.PersonalVersionsAdapter;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;
import java.util.Collections;

public class CatalogoPersonalActivity extends BaseActivity {

    /**
     * This is the same list object the adapter displays and the drag callback swaps in. Its order
     * at release time is the order that gets saved.
     */
    private ArrayList personalVersions;

    private void saveCatalog(){
        BibleDatabase database = new BibleDatabase(this);
        database.updatePositions(personalVersions);
        database.close();
    }

    private void setupRecyclerView() {

      final PersonalVersionsAdapter adapter = new PersonalVersionsAdapter(personalVersions);

      RecyclerView recyclerView = findViewById(R.id.RecyclerView_ajuste_catalogo_versiones);

      recyclerView.setLayoutManager(new LinearLayoutManager(this));

      recyclerView.setAdapter(adapter);

      // Only vertical drag is enabled. The swipe flags are 0, so rows cannot be swiped away and
      // onSwiped has nothing to do.
      ItemTouchHelper itemTouchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
           @Override
           public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder target) {
              int from = viewHolder.getAdapterPosition();
              int to = target.getAdapterPosition();
              // Each reported move swaps two entries. For [A,B,C], moves 0→1 and then 1→2 give
              // [B,A,C] and then [B,C,A], which carries A to the bottom.
              Collections.swap(personalVersions,from,to);
              adapter.notifyItemMoved(from,to);
            return true;
            }
            @Override
            public void onSwiped(RecyclerView.ViewHolder viewHolder, int i) {


            }
           @Override
           public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int direction) {
            // An action state of 0 is ItemTouchHelper's idle state, meaning the dragged row was
            // released. Only then is the order persisted and the list redrawn, rather than on
            // every intermediate swap.
            if(direction == 0){
                saveCatalog();
                try {
                    adapter.notifyDataSetChanged();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
           }
       });
       itemTouchHelper.attachToRecyclerView(recyclerView);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentViewWithRoot(R.layout.activity_catalogo_personal, R.id.LinearLayout_ajuste_versiones);

        // The database is opened only for this read and closed right after it.
        BibleDatabase database = new BibleDatabase(this);
        personalVersions = database.getAllVersions();
        database.close();

        ImageView back = findViewById(R.id.actionbar_catalogo_personal_back_button);
        if(back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }

        setupRecyclerView();

    }
}
