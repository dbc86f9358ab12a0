/*
 * Feeds a list view with images. At construction it asks a VideoGalleryZip for its path list once,
 * and each row decodes the bitmap for its own path when it is displayed. Rows reuse recycled views
 * through a holder kept in the view's tag.
 */
package app.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import app.storage.VideoGalleryZip;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

public class ImageListAdapter extends BaseAdapter {
    private final ArrayList imagePaths;
    private final VideoGalleryZip imageStore;
    private final Context context;

    public ImageListAdapter(Context context) {
        this.context = context;
        this.imageStore = new VideoGalleryZip(context);
        // The path list is read only here, and getCount and getItem both index into this same
        // list.
        this.imagePaths = this.imageStore.listVideos();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        return this.imagePaths.get(position);
    }

    @Override
    public int getCount() {
        return this.imagePaths.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageHolder holder;
        // A fresh row is inflated and its ImageView cached in a new holder. A recycled row gets
        // its holder back from the tag instead.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.elemento_video,
                    parent, false);
            holder = new ImageHolder();
            convertView.setTag(holder);
            holder.imageView = (ImageView) convertView.findViewById(R.id.imageView_video);
        } else {
            holder = (ImageHolder) convertView.getTag();
        }
        String path = (String) this.imagePaths.get(position);
        Bitmap bitmap = this.imageStore.decodeBitmap(path);
        // When decoding yields null, the image view is left untouched, so a recycled row keeps the
        // bitmap it last showed.
        if(bitmap != null){
            holder.imageView.setImageBitmap(bitmap);
        }
        return convertView;
    }

    private static class ImageHolder {
        ImageView imageView;
    }
}
