/*
 * Declares the getters through which a request exposes its targeting options, such as birthday,
 * gender, keywords and the child-directed treatment tag.
 */
package ads.mediation;

import java.util.Date;
import java.util.Set;

/**
 * Options of an ad request.
 */
public interface AdRequestOptions
{
    Date getBirthday();

    boolean isTestEnabled();

    int getGender();

    boolean isDesignedForFamilies();

    Set getKeywords();

    int getTagForChildDirectedTreatment();
}
