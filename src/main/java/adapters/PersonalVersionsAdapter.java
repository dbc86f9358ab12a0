/*
 * Shows each Book in the given list as one line of text, its title, in the platform's one-line
 * list row. The adapter keeps the caller's own list rather than a copy, so the row count and
 * titles follow whatever the list holds when RecyclerView next asks.
 */
package adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import app.model.Book;

/**
 * The installed versions, one row each, in the list's order; the screen reorders the list itself
 * and tells the adapter.
 */
public class PersonalVersionsAdapter extends RecyclerView.Adapter<PersonalVersionsAdapter.VersionHolder> {

    /**
     * Raw list whose elements are cast to Book when bound, so an element of any other type fails
     * with a ClassCastException at its row.
     */
    private final ArrayList versions;

    static class VersionHolder extends RecyclerView.ViewHolder {
        final TextView name;

        VersionHolder(View view) {
            super(view);
            // In simple_list_item_1 the text view has the id text1. Finding it once here spares a
            // lookup on every bind.
            name = view.findViewById(android.R.id.text1);
        }
    }

    public PersonalVersionsAdapter(ArrayList versions) {
        this.versions = versions;
    }

    @Override
    public VersionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself. The parent is still
        // passed so the row gets layout params that fit it.
        return new VersionHolder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(VersionHolder holder, int position) {
        holder.name.setText(((Book) versions.get(position)).getTitle());
    }

    @Override
    public int getItemCount() {
        return versions.size();
    }
}
