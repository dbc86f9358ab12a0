package app.listeners;

/** What a Strong's dictionary tab tells its host screen: the verse word the user tapped. */
public interface StrongTabListener {
    /**
     * The word is the text the user tapped in the verse.
     */
    void onWordSelected(String word);
}
