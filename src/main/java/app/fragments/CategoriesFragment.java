/*
 * Shows the favorite categories in a list and lets the user open, create, rename, delete and
 * recolor them, and export favorites as a shared PDF. Every change opens a FavoritesDatabase,
 * makes one change, closes it, and then calls loadCategories, which rebuilds the whole adapter
 * from fresh database lists. Row actions come back through the adapter's listener. Opening a
 * category goes to the host activity and the other actions go to this fragment's dialogs. The host
 * reference is set in onAttach, so list callbacks depend on the fragment being attached first.
 */
package app.fragments;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import com.telrazo.lasantabiblia.R;

import app.interfaces.CategoryHost;
import app.adapters.CategoryAdapter;
import app.bible.tools.FavoriteVerses;
import app.bible.tools.PdfExporter;
import app.database.FavoritesDatabase;
import app.dialogs.EditTextDialog;
import app.dialogs.InfoDialog;
import app.model.Highlight;
import app.storage.PdfDocumentContent;
import app.util.HtmlUtils;

public class CategoriesFragment extends BaseFragment {

    /**
     * Receives open-category requests from the list.
     */
    private CategoryHost host;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException when the hosting context does not implement
        // CategoryHost, so any activity that shows this fragment must implement that interface.
        host = (CategoryHost) getHostContext();
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        // The root view is stored first because the helper calls below look up their views by id.
        setRootView(inflater.inflate(R.layout.fragment_categorias, container, false));

        // Show export button when there are favorites to export
        showExportButton();
        // Setup create button
        setupCreateButton();
        // Load categories and favorites
        loadCategories();

        return getRootView();
    }

    /**
     * Reveals the export row only on API 23 (M) and above. The favorites count is read through a
     * short-lived connection that is closed before the count is checked.
     */
    private void showExportButton() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            FavoritesDatabase database=new FavoritesDatabase(getHostContext());
            int number=database.countFavorites();
            database.close();
            // Both bounds are exclusive: 0 or 200 favorites leave the row at its layout
            // visibility, while 1 to 199 show it and attach the click handler.
            if (number>0 && number<200) {
                LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout_fragment_categorias_exportar_pdf);
                linear.setVisibility(View.VISIBLE);
                linear.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showExportDialog();
                    }
                });
            }
        }
    }

    /**
     * Unlike the export row, the create row is wired on every API level and regardless of how many
     * favorites exist.
     */
    private void setupCreateButton(){
        LinearLayout linear = (LinearLayout) findViewById(R.id.linearLayout_fragment_crear_categoria);
        linear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showCreateCategoryDialog();
            }
        });
    }

    /**
     * Both lists are fully read before the database is closed. A new adapter is built on every
     * call, so the list always reflects the current database state rather than patched rows.
     */
    private void loadCategories(){
        // Open database
        FavoritesDatabase database=new FavoritesDatabase(getHostContext());
        ArrayList categories=database.getAllCategories();
        ArrayList favorites=database.getAllFavorites();
        database.close();
        // Create adapter
        CategoryAdapter categoryAdapter=
                new CategoryAdapter(getHostContext(),
                                    categories,
                                    favorites,
                                    new CategoryAdapter.CategoryListener() {
                    @Override
                    public void onOpen(Highlight highlight) {
                        // Opening is delegated to the host activity through the reference set in
                        // onAttach.
                        host.openCategory(highlight);
                    }
                    @Override
                    public void onDelete(Highlight highlight) {
                        showDeleteDialog(highlight);
                    }
                    @Override
                    public void onRename(Highlight highlight) {
                        showRenameDialog(highlight);
                    }
                    @Override
                    public void onPickNormalColor(Highlight highlight) {
                        // false stores the picked color as the text color; the night-color
                        // callback below passes true, which stores it as the background color.
                        showColorDialog(highlight,false);
                    }
                    @Override
                    public void onPickNightColor(Highlight highlight) {
                        showColorDialog(highlight,true);
                    }
                    @Override
                    public void showEmptyMessage(int resourceId) {
                        // The adapter decides when there is nothing to list and supplies the
                        // string resource to show.
                        showMessageRes(resourceId);
                    }
                    });
        // Connect listview to adapter
        ListView listView=(ListView) findViewById(R.id.listado_fragment_categorias);
        // Replacing the adapter redraws every row, which is how create, rename, delete and color
        // changes become visible.
        listView.setAdapter(categoryAdapter);
    }

    /** Dialogs */

    private void showCreateCategoryDialog(){
        // The typed text goes to createCategory unchanged; no empty-name or duplicate check is
        // done here.
        final EditTextDialog dialog=new EditTextDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.categoria_nueva));
        dialog.setInformation(getStringRes(R.string.categoria_introduce_nombre_nueva));
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.categoria_crear),
                R.drawable.icon_nuevo_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The text is read when the button is pressed, not when the dialog opens.
                        String input=dialog.getText2();
                        createCategory(input);
                        dialog.dismissDialog();
                    }
                });
        dialog.show();
    }

    /**
     * Asks for confirmation before exporting. Closing the dialog does nothing further.
     */
    private void showExportDialog(){
        final InfoDialog dialog=new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.exportar_favoritos));
        dialog.setContent(getStringRes(R.string.pregunta_exportar_favoritos));
        dialog.setCloseAction();
        dialog.setActionTwo(getStringRes(R.string.crear_pdf),
            R.drawable.icon_pdf_white,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The export runs synchronously inside the click handler, before the dialog is
                    // dismissed.
                    exportPdf();
                    dialog.dismissDialog();
                }
            });
        dialog.show();
    }

    private void showDeleteDialog(final Highlight highlight){
        final InfoDialog dialog=new InfoDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.categoria_borrar));
        // The name is wrapped in bold and underline tags, so a category named Psalms ends the
        // message as 'Psalms'? with the name emphasized.
        String message=getStringRes(R.string.categoria_borrar_confirmacion) + " '";
        message+="<B><U>"+highlight.getName()+"</U></B>'?";
        dialog.setContent(message);
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.categoria_borrar),
            R.drawable.icon_borrar_white,
            new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteCategory(highlight);
                    dialog.dismissDialog();
                }
            });
        dialog.show();
    }

    /**
     * Pre-fills the field with the current name so the user edits it rather than retyping it.
     */
    private void showRenameDialog(final Highlight highlight){
        final EditTextDialog dialog=new EditTextDialog(getHostContext());
        dialog.setTitle(getStringRes(R.string.categoria_renombrar));
        String message=getStringRes(R.string.categoria_introduce_nombre) + " '";
        message+="<B><U>"+highlight.getName()+"</U></B>':";
        dialog.setInformation(message);
        dialog.setText2(highlight.getName());
        dialog.setCancelAction();
        dialog.setActionTwo(getStringRes(R.string.guardar),
                R.drawable.icon_save_white,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String input=dialog.getText2();
                        // The new name is set on the passed Highlight before renameCategory writes
                        // it, because updateCategory stores whatever that object holds.
                        highlight.setName(input);
                        renameCategory(highlight);
                        dialog.dismissDialog();
                    }
                });
        dialog.show();
    }

    /**
     * Builds a plain Dialog holding 24 color buttons. Each button's background ColorDrawable is
     * the color source, so every button in the layout needs a solid color background or the cast
     * in the listener throws. In night mode the pick is stored as the highlight's background
     * color; otherwise it is stored as the text color.
     */
    private void showColorDialog(final Highlight highlight, final boolean nightMode){
        final Dialog dialog=new Dialog(getHostContext());
        final View view = View.inflate(getHostContext(), R.layout.dialog_categorias_color, null);
        TextView title,information;
        title=view.findViewById(R.id.TextView_titulo_informacion);
        information=view.findViewById(R.id.TextView_informacion);
        // Set text
        String titleText=getStringRes(R.string.categoria) + " ";
        titleText+="<B>"+highlight.getName()+"</B>";
        // The title is parsed as HTML so the category name appears in bold after the label.
        title.setText(HtmlUtils.fromHtml(titleText));
        information.setText(
                HtmlUtils.fromHtml(
                getStringRes(nightMode ?
                        R.string.seleccion_color_modo_noche :
                        R.string.seleccion_color_modo_normal)
                        )
                );
        // No title
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before content is set, so the no-title request has to
        // stay ahead of this call.
        dialog.setContentView(view);
        // Set buttons
        View.OnClickListener listenerColor=new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Get color
                ImageButton button=(ImageButton)v;
                // The button's own background is what carries the color.
                ColorDrawable drawable=(ColorDrawable)button.getBackground();
                int color=drawable.getColor();
                FavoritesDatabase database=new FavoritesDatabase(getHostContext());
                if (nightMode) {
                    highlight.setBackgroundColor(color);
                }
                else{
                    highlight.setTextColor(color);
                }
                // The write happens before the reload, so loadCategories reads the new color.
                // Dismissing last closes the dialog only after the list is refreshed.
                database.updateCategory(highlight);
                database.close();
                loadCategories();
                dialog.dismiss();
            }
        };

        // The ids run from ib_color_0 to ib_color_23. All of them share one listener, which uses
        // the clicked view to tell the colors apart.
        ImageButton clr1=view.findViewById(R.id.ib_color_0);
        ImageButton clr2=view.findViewById(R.id.ib_color_1);
        ImageButton clr3=view.findViewById(R.id.ib_color_2);
        ImageButton clr4=view.findViewById(R.id.ib_color_3);
        ImageButton clr5=view.findViewById(R.id.ib_color_4);
        ImageButton clr6=view.findViewById(R.id.ib_color_5);
        ImageButton clr7=view.findViewById(R.id.ib_color_6);
        ImageButton clr8=view.findViewById(R.id.ib_color_7);
        ImageButton clr9=view.findViewById(R.id.ib_color_8);
        ImageButton clr10=view.findViewById(R.id.ib_color_9);
        ImageButton clr11=view.findViewById(R.id.ib_color_10);
        ImageButton clr12=view.findViewById(R.id.ib_color_11);
        ImageButton clr13=view.findViewById(R.id.ib_color_12);
        ImageButton clr14=view.findViewById(R.id.ib_color_13);
        ImageButton clr15=view.findViewById(R.id.ib_color_14);
        ImageButton clr16=view.findViewById(R.id.ib_color_15);
        ImageButton clr17=view.findViewById(R.id.ib_color_16);
        ImageButton clr18=view.findViewById(R.id.ib_color_17);
        ImageButton clr19=view.findViewById(R.id.ib_color_18);
        ImageButton clr20=view.findViewById(R.id.ib_color_19);
        ImageButton clr21=view.findViewById(R.id.ib_color_20);
        ImageButton clr22=view.findViewById(R.id.ib_color_21);
        ImageButton clr23=view.findViewById(R.id.ib_color_22);
        ImageButton clr24=view.findViewById(R.id.ib_color_23);
        // Set listeners
        clr1.setOnClickListener(listenerColor);
        clr2.setOnClickListener(listenerColor);
        clr3.setOnClickListener(listenerColor);
        clr4.setOnClickListener(listenerColor);
        clr5.setOnClickListener(listenerColor);
        clr6.setOnClickListener(listenerColor);
        clr7.setOnClickListener(listenerColor);
        clr8.setOnClickListener(listenerColor);
        clr9.setOnClickListener(listenerColor);
        clr10.setOnClickListener(listenerColor);
        clr11.setOnClickListener(listenerColor);
        clr12.setOnClickListener(listenerColor);
        clr13.setOnClickListener(listenerColor);
        clr14.setOnClickListener(listenerColor);
        clr15.setOnClickListener(listenerColor);
        clr16.setOnClickListener(listenerColor);
        clr17.setOnClickListener(listenerColor);
        clr18.setOnClickListener(listenerColor);
        clr19.setOnClickListener(listenerColor);
        clr20.setOnClickListener(listenerColor);
        clr21.setOnClickListener(listenerColor);
        clr22.setOnClickListener(listenerColor);
        clr23.setOnClickListener(listenerColor);
        clr24.setOnClickListener(listenerColor);
        // Show dialog
        dialog.show();
    }

    /** Database */

    private void createCategory(String name){
        // Uses the same pattern as rename and delete: open the database, make one change, close
        // it, show a confirmation, then reload the list.
        FavoritesDatabase database=new FavoritesDatabase(getHostContext());
        database.addCategory(name);
        database.close();
        showMessageRes(R.string.categoria_creada);
        loadCategories();
    }

    private void renameCategory(Highlight highlight){
        FavoritesDatabase database=new FavoritesDatabase(getHostContext());
        database.updateCategory(highlight);
        database.close();
        showMessageRes(R.string.categoria_renombrada);
        loadCategories();
    }

    private void deleteCategory(Highlight highlight){
        FavoritesDatabase database=new FavoritesDatabase(getHostContext());
        database.deleteCategory(highlight);
        database.close();
        showMessageRes(R.string.categoria_borrada);
        loadCategories();
    }

    /** Others */

    private void exportPdf(){
        // Below API 23 this method does nothing. FavoriteVerses writes the PDF, and on success the
        // file is reopened as PdfDocumentContent, turned into a content URI and sent with
        // ACTION_SEND. When the exporter reports no success, no message is shown.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PdfExporter exporter = new FavoriteVerses(getHostContext());
                exporter.export();
                if (exporter.isSuccess()) {
                    // PdfDocumentContent is used as a File for the exported document. A missing
                    // file is reported as a PDF creation error.
                    File report = new PdfDocumentContent(getHostContext());
                    if (report.exists()) {
                        // The authority must match the FileProvider declared for the app.
                        // Otherwise getUriForFile throws IllegalArgumentException, which the catch
                        // below turns into the generic error.
                        Uri contentUri = FileProvider.getUriForFile(getHostContext(),
                                "com.telrazo.lasantabiblia.fileProvider",
                                report);
                        Intent sendIntent = new Intent(Intent.ACTION_SEND);
                        // Lets the receiving app read the content URI without broader file access.
                        sendIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        sendIntent.setType("application/pdf");
                        String subject = "PDF: " + getStringRes(R.string.versiculos_favoritos);
                        sendIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
                        sendIntent.putExtra(Intent.EXTRA_STREAM, contentUri);
                        // Show the file chooser and grant read access to every app that can receive it
                        Intent shareIntent = Intent.createChooser(sendIntent, "PDF");
                        List<ResolveInfo> resInfoList = getHostContext().getPackageManager().queryIntentActivities(shareIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        for (ResolveInfo resolveInfo : resInfoList) {
                            String packageName = resolveInfo.activityInfo.packageName;
                            getHostContext().grantUriPermission(packageName, contentUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        // The send intent is wrapped in a chooser, so the user picks the target
                        // app.
                        startActivity(shareIntent);
                    } else {
                        showMessageRes(R.string.error_crear_pdf);
                    }
                }
            } catch (Exception any) {
                // Any exception from exporting, building the URI or sharing ends here with one
                // generic message.
                showMessageRes(R.string.error_inesperado);
            }
        }
    }
}
