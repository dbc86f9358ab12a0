/*
 * Shows a passage of HTML text in a dialog with five highlight swatches and three actions, and
 * reports either the selected range with a colour or a delete request to a caller-supplied
 * Listener. open() wires the action rows and swatch buttons, sets the text and then shows the
 * dialog. The swatch handlers and the save handler share selectedColor. Each swatch tap overwrites
 * it, and save reads it together with the TextView's selection at the moment of the tap.
 */
package dialogs;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telrazo.lasantabiblia.R;

import app.dialogs.BaseDialog;
import app.util.HtmlUtils;

public class HighlightDialog extends BaseDialog {
    /**
     * Starts at the same value the first swatch assigns, so saving before any swatch is tapped
     * uses the first swatch's colour.
     */
    private int selectedColor = Color.parseColor("#DBDB46");
    /**
     * HTML markup, converted with HtmlUtils.fromHtml when open() fills the text view.
     */
    private final String text;
    /**
     * Both the delete and save handlers call this without a null check, so it must be non-null.
     */
    private final Listener listener;

    public HighlightDialog(Context context, String text, Listener listener) {
        super(context, R.layout.dialog_resaltar);
        this.text = text;
        this.listener = listener;
    }

    /**
     * Each action is a LinearLayout row holding a label and an icon. The click listener is
     * attached to the row, so a tap anywhere in it triggers the action.
     */
    public void open() {
        TextView textView = (TextView) findContentView(R.id.TextView_resaltar);

        TextView cancelName = (TextView) findContentView(R.id.TextView_accion_nombre_1_resaltar);
        ImageView cancelIcon = (ImageView) findContentView(R.id.ImageView_icono_accion_1_resaltar);
        LinearLayout cancelAction = (LinearLayout) findContentView(R.id.LinearLayout_accion_1_resaltar);
        cancelName.setText(context.getString(R.string.cancelar));
        cancelIcon.setImageResource(R.drawable.icon_close_white);
        cancelAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel only closes the dialog, and the listener is not told.
                HighlightDialog.this.dismissDialog();
            }
        });

        TextView deleteName = (TextView) findContentView(R.id.TextView_accion_nombre_2_resaltar);
        ImageView deleteIcon = (ImageView) findContentView(R.id.ImageView_icono_accion_2_resaltar);
        LinearLayout deleteAction = (LinearLayout) findContentView(R.id.LinearLayout_accion_2_resaltar);
        deleteName.setText(context.getString(R.string.borrar));
        deleteIcon.setImageResource(R.drawable.icon_borrar_white);
        deleteAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener runs before dismissal, so its callback executes while the dialog is
                // still showing.
                HighlightDialog.this.listener.onDelete();
                HighlightDialog.this.dismissDialog();
            }
        });

        TextView saveName = (TextView) findContentView(R.id.TextView_accion_nombre_3_resaltar);
        ImageView saveIcon = (ImageView) findContentView(R.id.ImageView_icono_accion_3_resaltar);
        LinearLayout saveAction = (LinearLayout) findContentView(R.id.LinearLayout_accion_3_resaltar);
        saveName.setText(context.getString(R.string.guardar));
        saveIcon.setImageResource(R.drawable.icon_save_white);
        // Start and end are read when save is tapped, not when the dialog opens. A TextView
        // reports -1 for both when it has no selection, and those values reach the listener
        // unchanged.
        saveAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Highlights the selected range with the chosen background color and a fixed text color
                HighlightDialog.this.listener.onSave(textView.getSelectionStart(), textView.getSelectionEnd(),
                        HighlightDialog.this.selectedColor, Color.parseColor("#1F5953"));
                HighlightDialog.this.dismissDialog();
            }
        });

        // Buttons and frames are paired by index: tapping button N marks frame N and clears the
        // other four frames.
        Button colorButton1 = (Button) findContentView(R.id.button_color_1);
        Button colorButton2 = (Button) findContentView(R.id.button_color_2);
        Button colorButton3 = (Button) findContentView(R.id.button_color_3);
        Button colorButton4 = (Button) findContentView(R.id.button_color_4);
        Button colorButton5 = (Button) findContentView(R.id.button_color_5);
        LinearLayout colorFrame1 = (LinearLayout) findContentView(R.id.linearLayout_button_color_1);
        LinearLayout colorFrame2 = (LinearLayout) findContentView(R.id.linearLayout_button_color_2);
        LinearLayout colorFrame3 = (LinearLayout) findContentView(R.id.linearLayout_button_color_3);
        LinearLayout colorFrame4 = (LinearLayout) findContentView(R.id.linearLayout_button_color_4);
        LinearLayout colorFrame5 = (LinearLayout) findContentView(R.id.linearLayout_button_color_5);
        colorButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The five handlers differ only in which frame gets the marking colour and which
                // value goes into selectedColor. #00000000 is fully transparent in ARGB form, so
                // only the chosen swatch's frame shows a background.
                colorFrame1.setBackgroundColor(Color.parseColor("#888888"));
                colorFrame2.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame3.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame4.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame5.setBackgroundColor(Color.parseColor("#00000000"));
                // Only the field changes here, and nothing reaches the listener until save is
                // tapped.
                HighlightDialog.this.selectedColor = Color.parseColor("#DBDB46");
            }
        });
        colorButton2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorFrame1.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame2.setBackgroundColor(Color.parseColor("#888888"));
                colorFrame3.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame4.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame5.setBackgroundColor(Color.parseColor("#00000000"));
                HighlightDialog.this.selectedColor = Color.parseColor("#B2E57D");
            }
        });
        colorButton3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorFrame1.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame2.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame3.setBackgroundColor(Color.parseColor("#888888"));
                colorFrame4.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame5.setBackgroundColor(Color.parseColor("#00000000"));
                HighlightDialog.this.selectedColor = Color.parseColor("#FFC966");
            }
        });
        colorButton4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorFrame1.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame2.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame3.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame4.setBackgroundColor(Color.parseColor("#888888"));
                colorFrame5.setBackgroundColor(Color.parseColor("#00000000"));
                HighlightDialog.this.selectedColor = Color.parseColor("#7db2e5");
            }
        });
        colorButton5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                colorFrame1.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame2.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame3.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame4.setBackgroundColor(Color.parseColor("#00000000"));
                colorFrame5.setBackgroundColor(Color.parseColor("#888888"));
                HighlightDialog.this.selectedColor = Color.parseColor("#ff9b7f");
            }
        });
        // The text view shows the converted text, so the selection offsets passed to onSave index
        // into the displayed characters, not into the raw HTML string.
        textView.setText(HtmlUtils.fromHtml(text));
        showDialog();
    }

    public interface Listener {
        /**
         * In this dialog, backgroundColor is the current swatch value and textColor is the fixed
         * value passed by the save handler. The offsets may be -1 when nothing is selected.
         */
        void onSave(int selectionStart, int selectionEnd, int backgroundColor, int textColor);

        /**
         * Called when delete is tapped, before the dialog closes. It carries no range, so the
         * implementer decides what to remove.
         */
        void onDelete();
    }
}
