package app.bible.tools;

import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.CharacterStyle;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.EditText;

import com.telrazo.lasantabiblia.R;

/**
 * Menu for the text-selection action mode that puts bold, italic or underline on the selected
 * range of an EditText, or removes it.
 */
public class TextStyleCallback implements ActionMode.Callback {

    private final EditText editText;

    public TextStyleCallback(EditText editText) {
        // Guardamos la referencia del EditText
        this.editText = editText;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        CharacterStyle style = null;
        boolean eliminarFormato = false;

        if (item.getItemId() == R.id.negrita) {
            // Aplicar negrita
            style = new StyleSpan(Typeface.BOLD);
        } else if (item.getItemId() == R.id.cursiva) {
            // Aplicar cursiva
            style = new StyleSpan(Typeface.ITALIC);
        } else if (item.getItemId() == R.id.subrayado) {
            // Aplicar subrayado
            style = new UnderlineSpan();
        } else if (item.getItemId() == R.id.limpiar) {
            // Eliminar Formato
            eliminarFormato = true;
        }

        if (style != null) {
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Crear un SpannableStringBuilder con el contenido del EditText
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editText.getText());

            // Aplicamos el estilo (negrita, cursiva, subrayado) al texto seleccionado
            spannableStringBuilder.setSpan(style, start, end, 1);

            // Establecer el texto con el estilo en el EditText
            editText.setText(spannableStringBuilder);

            // Restaurar la selección después de aplicar el estilo
            editText.setSelection(start, end);
            return true;
        } else if (eliminarFormato) {
            // Obtener los límites de la selección
            int start = editText.getSelectionStart();
            int end = editText.getSelectionEnd();

            // Crear un SpannableStringBuilder con el contenido del EditText
            SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(editText.getText());

            // Eliminar los estilos dentro del rango seleccionado
            for (StyleSpan span : spannableStringBuilder.getSpans(0, editText.length(), StyleSpan.class)) {
                int spanStart = spannableStringBuilder.getSpanStart(span);
                int spanEnd = spannableStringBuilder.getSpanEnd(span);

                // Eliminar el estilo si queda dentro del rango de selección
                if (spanStart >= start && spanEnd <= end) {
                    spannableStringBuilder.removeSpan(span);
                }
            }

            // Eliminar otros estilos (como subrayado) en el rango seleccionado
            for (UnderlineSpan span : spannableStringBuilder.getSpans(0, editText.length(), UnderlineSpan.class)) {
                int spanStart = spannableStringBuilder.getSpanStart(span);
                int spanEnd = spannableStringBuilder.getSpanEnd(span);

                if (spanStart >= start && spanEnd <= end) {
                    spannableStringBuilder.removeSpan(span);
                }
            }

            // Actualiza el EditText con el texto sin estilos
            editText.setText(spannableStringBuilder);
            editText.setSelection(start, end);

            return true;
        }

        // Any other item is not handled here, which lets the system handle it.
        return false;
    }

    // Los demás métodos de la interfaz ActionMode.Callback
    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflar el menú de opciones
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.edittext_options, menu);
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // False means the menu is unchanged after creation.
        return false;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
    }

}
