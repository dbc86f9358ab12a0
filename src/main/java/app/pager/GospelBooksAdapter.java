package app.pager;

import android.content.Context;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import java.util.ArrayList;

import app.fragments.SynopticFragment;
import app.model.Book;
import app.model.Book2;
import app.model.BookCatalog;

/**
 * Adaptador principal para la vista de "Sinopsis" (Comparación de Evangelios).
 * Organiza las páginas de los libros 40, 41 y 42 en ese orden y
 * gestiona la creación del fragmento específico para cada libro.
 */
public class GospelBooksAdapter extends FragmentStateAdapter {

    // ID de la biblia cargada actualmente en la sinopsis
    private final int bibleId;
    // Tema que se pasa a cada página.
    private final int themeId;

    /**
     * Constructor de la clase.
     * Carga la biblia seleccionada y busca cada uno de los tres evangelios.
     * Solo incluye en la lista los que la biblia actual posee.
     */
    public GospelBooksAdapter(FragmentActivity fragmentActivity,
                           Context context,
                           int bibleId,
                           int themeId) {
        super(fragmentActivity);
        this.bibleId = bibleId;
        this.themeId = themeId;

        // If the bible cannot be loaded, the list stays empty and the pager shows no pages.
        Book book = BookCatalog.loadBook(context, bibleId);
        if (book != null) {
            // Buscar cada uno de los tres evangelios por su número de libro.
            Book2 mateoLocation = book.findChapter(context, 40);
            Book2 marcosLocation = book.findChapter(context, 41);
            Book2 lucasLocation = book.findChapter(context, 42);

            // Los evangelios que no se encuentran se omiten.
            if (mateoLocation != null) gospelBooks.add(mateoLocation);
            if (marcosLocation != null) gospelBooks.add(marcosLocation);
            if (lucasLocation != null) gospelBooks.add(lucasLocation);
        }
    }

    /**
     * Instancia la página correspondiente a la posición del ViewPager.
     *
     * @param position Posición en la lista de Evangelios cargados.
     * @return Fragmento para mostrar la sinopsis.
     */
    @Override
    public Fragment createFragment(int position) {
        Fragment fragmento;
        Bundle args = new Bundle();

        fragmento = new SynopticFragment();
        args.putInt("id_biblia", bibleId);
        // Se selecciona el libro en base a su posición en la lista.
        args.putInt("libro_evangelio", ((Book2) gospelBooks.get(position)).getBookId());
        args.putInt("tema", themeId);

        fragmento.setArguments(args);
        return fragmento;
    }

    /**
     * Obtiene el objeto de datos del evangelio para una posición específica.
     *
     * @param position Posición solicitada.
     * @return Evangelio (Book2) o null si el índice es inválido.
     */
    public Book2 getBook(int position) {
        // Unlike createFragment, this method checks the range and returns null when the position
        // is outside the list.
        if (position >= 0 && position < gospelBooks.size()) {
            return (Book2) gospelBooks.get(position);
        }
        return null;
    }


    @Override
    public int getItemCount() {
        return gospelBooks.size();
    }

    // Lista de los evangelios encontrados.
    private final ArrayList gospelBooks = new ArrayList<>();
}
