/*
 * Shows a list built by ImageListAdapter, reports the tapped row's position to an optional
 * Listener and then closes.
 */
package dialogs;

import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrazo.lasantabiblia.R;

import app.dialogs.BaseDialog;
import app.adapters.ImageListAdapter;

public class SelectVideoDialog extends BaseDialog {
    /**
     * Optional and set through setListener. Without it, a tap only closes the dialog.
     */
    private Listener listener;

    public SelectVideoDialog(Context context) {
        super(context, R.layout.dialog_select_video);
    }

    public void open() {
        ListView listView = (ListView) findContentView(R.id.listView_dialog_select_video);
        listView.setAdapter(new ImageListAdapter(context));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView parent, View view, int position, long id) {
                if (SelectVideoDialog.this.listener != null) {
                    // The position is the row index in ImageListAdapter, so the receiver must map
                    // it using the same ordering that adapter uses.
                    SelectVideoDialog.this.listener.onVideoSelected(position);
                }
                SelectVideoDialog.this.dismissDialog();
            }
        });
        showDialog();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {
        void onVideoSelected(int position);
    }
}
