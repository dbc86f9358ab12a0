/*
 * Lists the background pictures found in a GalleryZip as thumbnails and reports the one chosen by
 * its name. The names are read once, when the adapter is built. Each bind decodes that picture's
 * bitmap from the archive again and attaches a click handler that passes the same name to the
 * listener.
 */
package app.verse.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import app.listeners.BackgroundSelectListener;
import app.storage.GalleryZip;

/**
 * The reader's backgrounds in the gallery archive, one thumbnail each; a tap hands the picture's
 * path in the archive to the listener.
 */
public class BackgroundAdapter extends RecyclerView.Adapter<BackgroundAdapter.BackgroundHolder> {

    static class BackgroundHolder extends RecyclerView.ViewHolder {
        final ImageView imageView;

        BackgroundHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.imageview_fondo);
        }
    }

    private final Context context;
    private final BackgroundSelectListener listener;
    private final GalleryZip gallery;
    private final ArrayList names;

    public BackgroundAdapter(Context context, BackgroundSelectListener listener) {
        this.context = context;
        this.listener = listener;
        this.gallery = new GalleryZip(context);
        // The list of names is taken once here, and both getItemCount and every bind use this same
        // list.
        this.names = gallery.listBackgrounds();
    }

    @Override
    public BackgroundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BackgroundHolder(LayoutInflater.from(context).inflate(R.layout.elemento_fondo, parent, false));
    }

    @Override
    public void onBindViewHolder(BackgroundHolder holder, int position) {
        final String name = (String) names.get(position);
        Bitmap bitmap = gallery.decodeBitmap(name);
        // On a null bitmap the ImageView is left as it is.
        if (bitmap != null) {
            holder.imageView.setImageBitmap(bitmap);
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The name is final so the anonymous handler can capture the value bound to this
                // row.
                listener.onBackgroundSelected(name);
            }
        });
    }

    @Override
    public int getItemCount() {
        return names.size();
    }
}
