/*
 * Fragment base that keeps the host Context from onAttach and a root view that subclasses set, and
 * uses them to show messages and look up strings and child views. showMessage prefers a Snackbar
 * on the root view and falls back to a Toast on the context. getStringRes yields an empty string
 * when no context is attached. setRootView must run before findViewById.
 */
package app.fragments;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import app.util.HtmlUtils;

import com.google.android.material.snackbar.Snackbar;

public abstract class BaseFragment extends Fragment {

    private View rootView = null;
    private Context hostContext = null;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        hostContext = context;
    }

    protected void showMessageRes(int resId) { showMessage(getStringRes(resId)); }

    protected void showMessage(String message) {
        // An empty message shows nothing, which includes the empty result of a string lookup made
        // before attach.
        if (!message.isEmpty()) {
            try {
                if (rootView != null) {
                    // The message is rendered as HTML, and the indefinite length is replaced by a
                    // 4000 ms duration before it is shown.
                    Snackbar
                            .make(rootView, HtmlUtils.fromHtml(message), Snackbar.LENGTH_INDEFINITE)
                            .setDuration(4000)
                            .show();
                } else if (hostContext != null) {
                    Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
                }
            }catch (Exception ex) {
                Toast.makeText(hostContext, message, Toast.LENGTH_SHORT).show();
            }
        }
    }

    protected <T extends View> T findViewById(int id) {
        // Requires setRootView to have run first.
        return rootView.findViewById(id);
    }

    protected Context getHostContext() {
        return hostContext;
    }

    protected String getStringRes(int resId) {
        String result = "";
        try {
            if (hostContext != null) {
                result = hostContext.getString(resId);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }

    protected View getRootView() {
        return rootView;
    }

    protected void setRootView(View value) {
        rootView = value;
    }
}
