/*
 * Asks for confirmation before opening a link. An info dialog shows the link's key in bold and its
 * address underlined, and its action opens the address in whatever app handles it.
 */
package app.dialogs;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.telrazo.lasantabiblia.R;

import app.model.Term;

public class LinkOpener {
    private final Context context;
    private final Term linkItem;

    public LinkOpener(Context context, Term linkItem) {
        this.context = context;
        this.linkItem = linkItem;
    }

    public void showLinkDialog() {
        InfoDialog dialog = new InfoDialog(context);
        dialog.setTitle(context.getString(R.string.abrir_link));
        dialog.setContent("<B>" + linkItem.getKey() + "</B>" +
                "<BR><SMALL><U>" + linkItem.getValue() + "</U></SMALL>" +
                "<BR><BR>" + context.getString(R.string.abrir_link_navegador));
        dialog.setCancelAction();
        dialog.setActionTwo(context.getString(R.string.abrir_link),
                R.drawable.icon_open_browser_white, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Uses ACTION_VIEW with the parsed address. If no activity can handle it, the
                    // exception is printed and the dialog still closes.
                    LinkOpener.this.context.startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse(linkItem.getValue())));
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                dialog.dismissDialog();
            }
        });
        dialog.show();
    }
}
