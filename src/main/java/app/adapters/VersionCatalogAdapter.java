/*
 * Shows a catalog of downloadable Bible versions, each row with its subtitle as the name, a
 * two-line HTML note on the two testaments and an action icon. A version counts as installed only
 * when the database lists an entry whose id equals the version's code and its file content exists
 * on the device. The installed list is read from BibleDatabase in the constructor and again by
 * refresh, which then redraws the list. The action icon hands the row's version to the
 * VersionListener for deletion when installed and for download otherwise.
 */
package app.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import java.util.ArrayList;

import callbacks.VersionListener;
import app.database.BibleDatabase;
import app.model.Book;
import app.model.ItemDetails;
import app.storage.VersionFileContent;
import app.util.HtmlUtils;

public class VersionCatalogAdapter extends BaseAdapter {

    private final Context context;
    private final VersionListener listener;
    private final ArrayList versions;
    /**
     * Snapshot of the database's versions; not final because refresh replaces it.
     */
    private ArrayList installed;

    private static class VersionViewHolder {
        TextView nameText;
        TextView infoText;
        ImageView actionIcon;
    }

    public VersionCatalogAdapter(Context context, VersionListener listener, ArrayList versions) {
        this.context = context;
        this.listener = listener;
        this.versions = versions;

        BibleDatabase db = new BibleDatabase(context);
        installed = db.getAllVersions();
        db.close();
    }

    /**
     * Re-reads the installed versions and redraws, so rows bound afterwards reflect downloads or
     * deletions made since the last read; the database is opened and closed around the read.
     */
    public void refresh() {
        BibleDatabase db = new BibleDatabase(context);
        installed = db.getAllVersions();
        db.close();
        notifyDataSetChanged();
    }

    /**
     * Scans the whole snapshot for each row and builds a VersionFileContent for each id match; an
     * entry whose file is missing does not count, and the loop goes on to later entries.
     */
    private boolean isInstalled(ItemDetails version) {
        for (Book book : (ArrayList<Book>) installed) {
            if (book.getBookId() == version.getCode()) {
                VersionFileContent content = new VersionFileContent(context, version);
                if (content.exists())
                    return true;
            }
        }
        return false;
    }

    @Override
    public int getCount() {
        return versions.size();
    }

    @Override
    public String getItem(int position) {
        return ((ItemDetails) versions.get(position)).getSubtitle();
    }

    @Override
    public long getItemId(int position) {
        // Uses the version code as the row id rather than the position.
        return ((ItemDetails) versions.get(position)).getCode();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        VersionViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).
                    inflate(R.layout.elemento_catalogo_version, parent, false);
            holder = new VersionViewHolder();
            convertView.setTag(holder);

            holder.nameText = convertView.findViewById(R.id.TextView_version_nombre);
            holder.infoText = convertView.findViewById(R.id.TextView_version_informacion);
            holder.actionIcon = convertView.findViewById(R.id.imageView_version_action);

        } else {
            holder = (VersionViewHolder) convertView.getTag();
        }

        ItemDetails version = (ItemDetails) versions.get(position);
        String line;
        String name = version.getSubtitle();

        // The first note line comes from getIconUrl and getLanguage, the second from getAuthor and
        // getRegion, each compared with "S". Example: a first pair of "S" and "S" gives the
        // catalogo_at_si text followed by the italic audio note, while a first value other than
        // "S" gives catalogo_at_no and ignores the second.
        StringBuilder nota = new StringBuilder();
        if (version.getIconUrl().equals("S")) {
            if (version.getLanguage().equals("S"))
                nota.append(context.getString(R.string.catalogo_at_si)).append(" <I>(")
                        .append(context.getString(R.string.catalogo_audio_disponible))
                        .append(")</I>");
            else
                nota.append(context.getString(R.string.catalogo_at_si));
        } else
            nota.append(context.getString(R.string.catalogo_at_no));

        nota.append("<BR>");
        if (version.getAuthor().equals("S")) {
            if (version.getRegion().equals("S"))
                nota.append(context.getString(R.string.catalogo_nt_si)).append(" <I>(")
                        .append(context.getString(R.string.catalogo_audio_disponible))
                        .append(")</I>");
            else
                nota.append(context.getString(R.string.catalogo_nt_si));
        } else
            nota.append(context.getString(R.string.catalogo_nt_no));

        holder.nameText.setText(name);
        line = "<SMALL>" + nota + "</SMALL>";
        holder.infoText.setText(HtmlUtils.fromHtml(line));

        // Computed at bind time and captured by the click listener, so a tap acts on the state
        // shown in the row, not on a fresh check.
        boolean isInstalled = isInstalled(version);
        if (isInstalled) {
            holder.actionIcon.setImageResource(R.drawable.icon_close_red);
            holder.actionIcon.setContentDescription("Eliminar versión de biblia");
        } else {
            holder.actionIcon.setImageResource(R.drawable.icon_download_black);
            holder.actionIcon.setContentDescription("Descargar versión de biblia");
        }

        holder.actionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isInstalled) {
                    listener.onDeleteVersion(version);
                } else {
                    listener.onDownloadVersion(version);
                }
            }
        });
        return convertView;
    }
}
