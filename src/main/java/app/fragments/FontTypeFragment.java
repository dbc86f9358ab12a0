/*
 * Lists the available font types from FontTypeAdapter in a ListView. Tapping a row hands its
 * position to the adapter as the selected font.
 */
package app.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telrazo.lasantabiblia.R;

import app.adapters.FontTypeAdapter;

public class FontTypeFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        setRootView(inflater.inflate(R.layout.fragment_configuracion_fonttype, container, false));

        ListView listView=(ListView) findViewById(R.id.listView_fonttypes);
        final FontTypeAdapter adapter=new FontTypeAdapter(getHostContext());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Only the row position is passed to the adapter; the clicked view and row id are
                // ignored.
                adapter.setSelectedFont(i);
            }
        });

        return getRootView();
    }
}
