/*
 * Shows share-background images whose file names are read once from GalleryZip when the adapter is
 * built. Each row decodes its bitmap from the same GalleryZip every time it is bound, and no
 * bitmap is kept between binds.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.telrazo.lasantabiblia.R;

import app.storage.GalleryZip;

import java.util.ArrayList;

public class BackgroundAdapter extends BaseAdapter {

    private final Context ctx;
    private final GalleryZip repo;
    /**
     * Snapshot of file names taken in the constructor, so files added or removed in storage later
     * are not shown.
     */
    private final ArrayList names;

    private static class BackgroundViewHolder {
        ImageView imageView;
    }

    public BackgroundAdapter(Context ctx) {
        this.ctx = ctx;
        this.repo = new GalleryZip(ctx);
        this.names = repo.listShareBackgrounds();
    }

    @Override
    public int getCount() {
        return names.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the file name, so getItem gives no access to the name.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        BackgroundViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(ctx).inflate(R.layout.elemento_fondo, parent, false);
            holder = new BackgroundViewHolder();
            convertView.setTag(holder);

            holder.imageView = (ImageView) convertView.findViewById(R.id.imageview_fondo);
        } else {
            holder = (BackgroundViewHolder) convertView.getTag();
        }

        String fileName = (String) names.get(position);
        // Decoded on every bind, including rebinds while scrolling; when decoding yields null, a
        // recycled row keeps the image it showed before.
        Bitmap bm = repo.decodeBitmap(fileName);
        if (bm != null) {
            holder.imageView.setImageBitmap(bm);
        }
        return convertView;
    }
}
