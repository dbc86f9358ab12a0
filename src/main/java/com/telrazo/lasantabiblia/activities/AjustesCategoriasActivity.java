/*
 * Lets the user manage verse categories by creating, renaming, deleting and recolouring them. Each
 * change goes through a CategoryDb that is opened and closed inside the same method. onCreate
 * loads the verse marks once into categories and then fills the list view. Each method that
 * changes data ends by calling refreshCategoryList, so the list shows the stored state. The public
 * handlers that receive a row's View read a category id from that view's content description and
 * look the category up before opening any dialog. A category cannot be deleted while a loaded
 * verse mark still points at it.
 */
package com.telrazo.lasantabiblia.activities;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.telrazo.lasantabiblia.R;

import a2.CategoryAdapter;

import f2.CategoryDb;

import g2.Category;
import g2.VerseMark;

import h2.ConfirmDialog;

import java.util.ArrayList;

import m2.ThemeHelper;

import n2.HtmlUtils;
import n2.ValueParser;

public class AjustesCategoriasActivity extends AppCompatActivity {


    /**
     * Verse marks read once by loadCategories during onCreate. confirmDelete scans them for
     * references to a category, and every adapter built by refreshCategoryList receives them.
     */
    private ArrayList<VerseMark> categories;


    /**
     * Deletes by name rather than by id and reports the boolean that deleteCategory returns. The
     * connection is closed before the toast, and before refreshCategoryList opens its own
     * connection.
     */
    private void deleteCategory(Category category) {

        CategoryDb sqlDatabaseIO = new CategoryDb(this);

        boolean zDeleted          = sqlDatabaseIO.deleteCategory(category.getName());
        String  textNotification;

        sqlDatabaseIO.close();

        textNotification = this.getString((zDeleted) ? R.string.categoria_borrada : R.string.categoria_borrada_error);

        Toast.makeText(this, textNotification, Toast.LENGTH_SHORT).show();

        this.refreshCategoryList();
    }

    /**
     * Rebuilds the list by reading every category again and replacing the adapter instead of
     * updating the old one. The adapter also gets the verse marks in categories, so loadCategories
     * must already have run, which onCreate ensures.
     */
    private void refreshCategoryList() {

        CategoryDb                sqlDatabaseIO  = new CategoryDb(this);
        ArrayList<Category> categoryArrayList = sqlDatabaseIO.getCategories();
        ListView categoryListView;

        sqlDatabaseIO.close();

        categoryListView = findViewById(R.id.listado_categorias);

        categoryListView.setAdapter(new CategoryAdapter(this, categoryArrayList, categories));
    }

    /**
     * Fills categories. It is called only from onCreate, and only before the first
     * refreshCategoryList.
     */
    private void loadCategories() {

        CategoryDb sqlDatabaseIO = new CategoryDb(this);

        categories = sqlDatabaseIO.getVerseMarks();

        sqlDatabaseIO.close();
    }

    /**
     * The name is passed on exactly as typed, with no trimming or empty check here.
     * insertCategory's outcome is not read: the created toast is shown and the list is reloaded.
     */
    private void createCategory(final String newCategoryName) {

        CategoryDb sqlDatabaseIO  = new CategoryDb(this);

        sqlDatabaseIO.insertCategory(newCategoryName);
        sqlDatabaseIO.close();

        Toast.makeText(this, this.getString(R.string.categoria_creada), Toast.LENGTH_SHORT).show();

        this.refreshCategoryList();
    }

    /**
     * Opens a 24-swatch picker for one category. modoNoche chooses both the explanation text in
     * the dialog and whether the picked colour is saved as the night colour or the normal colour.
     */
    private void showColorDialog(final Category category, final boolean modoNoche) {

        final Dialog    dialog         = new Dialog(this);
        final View      viewDialog     = View.inflate(this, R.layout.dialog_categorias_color, null);
        final TextView  textViewTitulo = viewDialog.findViewById(R.id.TextView_titulo_informacion);
        final TextView  textView       = viewDialog.findViewById(R.id.TextView_informacion);

        // The category name is joined into markup, so HtmlUtils renders it in bold after the
        // localised label.
        textViewTitulo.setText(HtmlUtils.fromHtml(getString(R.string.categoria) + " <B>" + category.getName() + "</B>"));
        textView.setText(HtmlUtils.fromHtml((modoNoche) ? getString(R.string.seleccion_color_modo_noche) : getString(R.string.seleccion_color_modo_normal)));

        // One listener serves all 24 buttons and tells them apart only by background. Each
        // button's background must therefore be a ColorDrawable, or the cast below fails.
        View.OnClickListener onClickListenerColorBoton = new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The chosen colour is the background colour of the pressed button
                Drawable drawable = ((ImageButton) v).getBackground();
                // getColor returns a packed ARGB int, for example 0xFFFF0000 for opaque red, and
                // that int is stored as it is.
                int      colorRGB = ((ColorDrawable) drawable).getColor();
                // A new connection is opened for each click and closed before the list is
                // refreshed. The lookup key is the category id, not its name.
                CategoryDb sqlDatabaseIO = new CategoryDb(getApplicationContext());

                if (modoNoche)
                    sqlDatabaseIO.setNightColor(category.getId(), colorRGB);
                else
                    sqlDatabaseIO.setNormalColor(category.getId(), colorRGB);

                sqlDatabaseIO.close();

                refreshCategoryList();

                dialog.dismiss();
            }
        };

        // The no-title feature has to be requested before setContentView, because Android rejects
        // a feature request once content has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewDialog);

        // The ids ib_color_0 to ib_color_23 must all exist in dialog_categorias_color. A missing
        // id yields null, and the setOnClickListener call below would then throw.
        ImageButton imageButtonColor_0 = (ImageButton) viewDialog.findViewById(R.id.ib_color_0);
        ImageButton imageButtonColor_1 = (ImageButton) viewDialog.findViewById(R.id.ib_color_1);
        ImageButton imageButtonColor_2 = (ImageButton) viewDialog.findViewById(R.id.ib_color_2);
        ImageButton imageButtonColor_3 = (ImageButton) viewDialog.findViewById(R.id.ib_color_3);
        ImageButton imageButtonColor_4 = (ImageButton) viewDialog.findViewById(R.id.ib_color_4);
        ImageButton imageButtonColor_5 = (ImageButton) viewDialog.findViewById(R.id.ib_color_5);
        ImageButton imageButtonColor_6 = (ImageButton) viewDialog.findViewById(R.id.ib_color_6);
        ImageButton imageButtonColor_7 = (ImageButton) viewDialog.findViewById(R.id.ib_color_7);
        ImageButton imageButtonColor_8 = (ImageButton) viewDialog.findViewById(R.id.ib_color_8);
        ImageButton imageButtonColor_9 = (ImageButton) viewDialog.findViewById(R.id.ib_color_9);
        ImageButton imageButtonColor_10 = (ImageButton) viewDialog.findViewById(R.id.ib_color_10);
        ImageButton imageButtonColor_11 = (ImageButton) viewDialog.findViewById(R.id.ib_color_11);
        ImageButton imageButtonColor_12 = (ImageButton) viewDialog.findViewById(R.id.ib_color_12);
        ImageButton imageButtonColor_13 = (ImageButton) viewDialog.findViewById(R.id.ib_color_13);
        ImageButton imageButtonColor_14 = (ImageButton) viewDialog.findViewById(R.id.ib_color_14);
        ImageButton imageButtonColor_15 = (ImageButton) viewDialog.findViewById(R.id.ib_color_15);
        ImageButton imageButtonColor_16 = (ImageButton) viewDialog.findViewById(R.id.ib_color_16);
        ImageButton imageButtonColor_17 = (ImageButton) viewDialog.findViewById(R.id.ib_color_17);
        ImageButton imageButtonColor_18 = (ImageButton) viewDialog.findViewById(R.id.ib_color_18);
        ImageButton imageButtonColor_19 = (ImageButton) viewDialog.findViewById(R.id.ib_color_19);
        ImageButton imageButtonColor_20 = (ImageButton) viewDialog.findViewById(R.id.ib_color_20);
        ImageButton imageButtonColor_21 = (ImageButton) viewDialog.findViewById(R.id.ib_color_21);
        ImageButton imageButtonColor_22 = (ImageButton) viewDialog.findViewById(R.id.ib_color_22);
        ImageButton imageButtonColor_23 = (ImageButton) viewDialog.findViewById(R.id.ib_color_23);

        imageButtonColor_0.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_1.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_2.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_3.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_4.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_5.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_6.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_7.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_8.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_9.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_10.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_11.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_12.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_13.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_14.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_15.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_16.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_17.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_18.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_19.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_20.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_21.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_22.setOnClickListener(onClickListenerColorBoton);
        imageButtonColor_23.setOnClickListener(onClickListenerColorBoton);

        dialog.show();
    }


    /**
     * Matches the category by its old name, as deleteCategory does. The int that renameCategory
     * returns alone decides which message the user sees.
     */
    private void renameCategory(final String oldName, final String newName) {

        CategoryDb sqlDatabaseIO  = new CategoryDb(this);
        String  textNotification;
        int     zChanged          = sqlDatabaseIO.renameCategory(oldName, newName);

        sqlDatabaseIO.close();

        // A result of 1 picks the name-exists message and 2 picks the not-found message. Any other
        // value, for example 0, is reported as a successful rename.
        switch (zChanged) {

            case 1:

                textNotification =  getString(R.string.categoria_nombre_existe);
                break;
            case 2:

                textNotification =  getString(R.string.categoria_no_encontrada);
                break;
            default:

                textNotification =  getString(R.string.categoria_renombrada);
        }

        Toast.makeText(this, textNotification, Toast.LENGTH_SHORT).show();

        this.refreshCategoryList();
    }


    /**
     * Scans every loaded verse mark linearly, comparing category ids, and stops at the first
     * match. If there is no match, a two-button ConfirmDialog asks before deleting. Otherwise only
     * a toast says that verses still use the category.
     */
    private void confirmDelete(final Category category) {

        boolean zHayReferencias = false;

        for (VerseMark verseMark : categories)

            if (verseMark.getCategoryId() == category.getId()) {

                zHayReferencias = true;
                break;
            }

        if (!zHayReferencias) {

            final ConfirmDialog dialog = new ConfirmDialog(this, 2);

            dialog.setTitle(getString(R.string.categoria_borrar));
            // The name is wrapped in bold and underline tags so it stands out in the question.
            dialog.setMessage(getString(R.string.categoria_borrar_confirmacion) + " '<B><U>" + category.getName() + "</U></B>'?");

            dialog.setPositiveButton(getString(R.string.si), R.drawable.act_white_borrar, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    deleteCategory(category);

                    dialog.dismiss();
                }
            });

            // The No button gets no listener of its own.
            dialog.setNegativeButton(getString(R.string.no), R.drawable.act_white_no, null);

            dialog.show();

        } else {

            Toast.makeText(this, getString(R.string.categoria_hay_versiculos), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reuses the single-field input layout that onNuevaCategoria also uses, but pre-fills the
     * current name for editing. The rename action passes the name captured when the dialog opened,
     * together with the field's text as typed.
     */
    private void showRenameDialog(final Category category) {

        final Dialog   dialog      = new Dialog(this);
        final View     viewDialog  = View.inflate(this, R.layout.dialog_informacion_edit_1, null);
        final TextView textViewTitulo = viewDialog.findViewById(R.id.TextView_titulo_informacion);
        final TextView textView = viewDialog.findViewById(R.id.TextView_informacion);
        final EditText editText = viewDialog.findViewById(R.id.EditText_datos_entrada);
        final TextView textViewAccion1 = viewDialog.findViewById(R.id.TextView_accion_nombre_1);
        final ImageView imageViewIconoAccion1 = viewDialog.findViewById(R.id.ImageView_icono_accion_1);
        final LinearLayout linearLayoutAccion1 = viewDialog.findViewById(R.id.LinearLayout_accion_1);

        textViewAccion1.setText(getString(R.string.renombrar));
        imageViewIconoAccion1.setImageResource(R.drawable.act_white_actualizar);
        editText.setText(category.getName());

        linearLayoutAccion1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // category.getName() is read from the object fetched when the dialog opened, so it
                // is the name before this rename.
                renameCategory(category.getName(), editText.getText().toString());

                dialog.dismiss();
            }
        });

        textViewTitulo.setText(getString(R.string.categoria_renombrar));
        textView.setText(HtmlUtils.fromHtml(getString(R.string.categoria_introduce_nombre) + " '<B><U>" + category.getName() + "</U></B>':"));

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(viewDialog);

        dialog.show();
    }

    /**
     * Settings button of a row. The view's content description must hold the category id as
     * decimal text, for example "7"; Integer.parseInt throws NumberFormatException on anything
     * else. If the lookup returns null, nothing happens. Otherwise a dialog offers rename as the
     * positive button and delete as the negative one. Each button opens the next step and then
     * dismisses this dialog.
     */
    public void onButtonSettings(View view) {

        int                 zCategoryId = Integer.parseInt(view.getContentDescription().toString());
        CategoryDb          sqlDatabaseIO  = new CategoryDb(this);
        final Category      category    = sqlDatabaseIO.getCategory(zCategoryId);

        sqlDatabaseIO.close();

        if (category != null) {

            final ConfirmDialog dialog = new ConfirmDialog(this, 2);

            dialog.setTitle(getString(R.string.categoria_configurar));
            dialog.setMessage(getString(R.string.categoria_que_accion) + " '<B>" + category.getName() + "</B>'?");

            dialog.setPositiveButton(getString(R.string.renombrar), R.drawable.act_white_actualizar, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    showRenameDialog(category);

                    dialog.dismiss();
                }
            });

            dialog.setNegativeButton(getString(R.string.borrar), R.drawable.act_white_borrar, new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    confirmDelete(category);

                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Same id lookup as onButtonSettings, but it opens the colour picker in night mode. An unknown
     * id does nothing.
     */
    public void onClickColorNoche(View view) {

        int                 zCategoryId = Integer.parseInt(view.getContentDescription().toString());
        CategoryDb          sqlDatabaseIO  = new CategoryDb(this);
        final Category      category    = sqlDatabaseIO.getCategory(zCategoryId);

        sqlDatabaseIO.close();

        if (category != null)
            showColorDialog(category, true);
    }

    /**
     * Same id lookup as onButtonSettings, but it opens the colour picker in normal mode.
     */
    public void onClickColorNormal(View view) {

        int                 zCategoryId = Integer.parseInt(view.getContentDescription().toString());
        CategoryDb          sqlDatabaseIO  = new CategoryDb(this);
        final Category      category    = sqlDatabaseIO.getCategory(zCategoryId);

        sqlDatabaseIO.close();

        if (category != null)
            showColorDialog(category, false);
    }

    /**
     * Order matters here. The no-title feature and the theme are set before super.onCreate and
     * setContentView so the inflated layout uses them. loadCategories runs before
     * refreshCategoryList because the adapter needs the verse marks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        ImageView imageButton;
        ThemeHelper themeHelper = new ThemeHelper();

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setTheme(themeHelper.getThemeId(this));

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ajustes_categorias);

        ValueParser.configureActivity(this);

        this.loadCategories();

        this.refreshCategoryList();

        imageButton = findViewById(R.id.actionbar_ajuste_categorias_back_button);

        // The back button may be absent from the layout. When present, it only finishes the
        // activity.
        if (imageButton != null)

            imageButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    finish();
                }
            });
    }

   /**
    * Creates a category from the typed text, using the same dialog layout as renaming. The field's
    * text is not set here, and the name is passed to createCategory unchanged.
    */
   public void onNuevaCategoria(View view) {

       final Dialog        dialog         = new Dialog(this);
       final View          viewDialog     = View.inflate(this, R.layout.dialog_informacion_edit_1, null);
       final TextView textViewTitulo = viewDialog.findViewById(R.id.TextView_titulo_informacion);
       final TextView  textView       = viewDialog.findViewById(R.id.TextView_informacion);
       final EditText  editText       = viewDialog.findViewById(R.id.EditText_datos_entrada);
       final TextView  textViewAccion1 = viewDialog.findViewById(R.id.TextView_accion_nombre_1);
       final ImageView imageViewIconoAccion1 = viewDialog.findViewById(R.id.ImageView_icono_accion_1);
       final LinearLayout linearLayoutAccion1 = viewDialog.findViewById(R.id.LinearLayout_accion_1);

       textViewAccion1.setText(getString(R.string.categoria_crear));
       imageViewIconoAccion1.setImageResource(R.drawable.act_white_nuevo);

       linearLayoutAccion1.setOnClickListener(new View.OnClickListener() {

           @Override
           public void onClick(View v) {

               createCategory(editText.getText().toString());

               dialog.dismiss();
           }
       });

       textViewTitulo.setText(getString(R.string.categoria_nueva));
       textView.setText(HtmlUtils.fromHtml(getString(R.string.categoria_introduce_nombre_nueva)));

       dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

       dialog.setContentView(viewDialog);

       dialog.show();
    }
}
