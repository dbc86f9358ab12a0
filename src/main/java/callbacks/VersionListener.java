package callbacks;

import app.model.ItemDetails;

/** What a catalogue row asks of its screen when its action icon is tapped. */
public interface VersionListener {
    void onDownloadVersion(ItemDetails version);
    void onDeleteVersion(ItemDetails version);
}
