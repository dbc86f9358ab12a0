package ads.mediation;

import android.os.Bundle;
import android.view.View;

import ads.VideoController;

import nativeads.NativeAdImage;

import java.util.List;
import java.util.Map;

/**
 * Holds the assets of a native ad together with its tracking and click hooks.
 */
public abstract class NativeAdMapper {
    /**
     * Plain holder for native ad assets; setters only store values, no field is checked, and any
     * unset field stays null, false or zero.
     */
    private VideoController videoController;
    private View adChoicesView;
    private Object nativeAd;

    private String headline;
    private List images;
    private NativeAdImage icon;

    /**
     * Never assigned here, so getOverrideImageClick returns false unless a subclass overrides it.
     */
    private boolean overrideImageClick;
    private boolean overrideClickHandling;
    /**
     * Stays 0 unless a subclass overrides the getter, since no setter exists.
     */
    private float mediaContentAspectRatio;
    private boolean hasVideoContent;
    /**
     * Created non-null so getExtras always returns a bundle callers can add to directly.
     */
    private Bundle extras = new Bundle();

    private String body;
    private String callToAction;
    private String advertiser;
    private String price;
    /**
     * Boxed so a missing rating can be null rather than 0.
     */
    private Double starRating;
    private String store;
    /**
     * No setter exists, so getMediaView returns null unless set through another path.
     */
    private View mediaView;

    /**
     * Sets whether publisher will handle the click actions on native ads.
     */
    public final void setOverrideClickHandling(boolean flag) {
        overrideClickHandling = flag;
    }

    public final void setAdvertiser(String advertiserRef) {
        advertiser = advertiserRef;
    }

    public final void setPrice(String priceLabel) {
        price = priceLabel;
    }

    public final void setStarRating(Double rating) {
        starRating = rating;
    }

    public final void setStore(String appName) {
        store = appName;
    }

    public final void setHeadline(String headlineText) {
        headline = headlineText;
    }

    public final void setBody(String bodyText) {
        body = bodyText;
    }

    public final void setCallToAction(String callToActionText) {
        callToAction = callToActionText;
    }

    public final void setIcon(NativeAdImage iconImage) {
        icon = iconImage;
    }

    public final void setImages(List imageList) {
        images = imageList;
    }

    public final void setHasVideoContent(boolean flag) {
        hasVideoContent = flag;
    }

    /**
     * Gets the media view to be displayed.
     */
    public final View getMediaView() {
        return mediaView;
    }

    /**
     * Gets the video controller.
     */
    public final VideoController getVideoController() {
        return videoController;
    }

    /**
     * Gets the native ad.
     */
    public final Object getNativeAd() {
        return nativeAd;
    }

    /**
     * Sets the native ad.
     */
    public final void setNativeAd(Object ad) {
        nativeAd = ad;
    }

    /**
     * Sets the video controller.
     */
    public final void setVideoController(VideoController _videoController) {
        videoController = _videoController;
    }

    /**
     * Gets the AdChoices view to be displayed.
     */
    public View getAdChoicesView() {
        // Not final and never set here; subclasses override this to supply an AdChoices view.
        return adChoicesView;
    }

    /**
     * Gets the price associated with this native ad.
     */
    public final String getPrice() {
        return price;
    }

    /**
     * Gets the body to be displayed.
     */
    public final String getBody() {
        return body;
    }

    /**
     * Gets the call to action text to be displayed.
     */
    public final String getCallToAction() {
        return callToAction;
    }

    /**
     * Returns the current time of the video content that's playing.
     */
    public float getCurrentTime() {
        // Defaults to 0 for ads without video; video mappers override this and getDuration.
        return 0;
    }

    /**
     * Returns the duration of the video content that's playing.
     */
    public float getDuration() {
        return 0;
    }

    /**
     * Gets extra assets.
     */
    public final Bundle getExtras() {
        return extras;
    }

    /**
     * Gets the headline.
     */
    public final String getHeadline() {
        return headline;
    }

    /**
     * Gets the icon.
     */
    public final NativeAdImage getIcon() {
        return icon;
    }

    /**
     * Gets the list of images.
     */
    public final List getImages() {
        return images;
    }

    /**
     * Gets the media content aspect ratio.
     */
    public float getMediaContentAspectRatio() {
        return mediaContentAspectRatio;
    }

    /**
     * Returns true if the media served has video content.
     */
    public final boolean getHasVideoContent() {
        return hasVideoContent;
    }

    /**
     * Returns whether publishers will handle click actions on native ad.
     */
    public final boolean getOverrideClickHandling() {
        return overrideClickHandling;
    }


    /**
     * Returns advertiser.
     */
    public final String getAdvertiser() { return advertiser; }

    /**
     * Returns rating.
     */
    public final Double getStarRating() { return starRating; }

    /**
     * Returns store.
     */
    public final String getStore() { return store; }

    /**
     * Performs UI tracking of provided assets.
     */
    public abstract void trackViews(View view, Map clickableAssetViews, Map nonClickableAssetViews);

    /**
     * Stops tracking the given view.
     */
    public void untrackView(View view) {
    }

    /**
     * Handles click events in native ads.
     */
    public void handleClick(View view) {
    }

    /**
     * Returns whether the publisher will handle image click events on native ads.
     */
    public boolean getOverrideImageClick() {
        return overrideImageClick;
    }

    /**
     * Cleans up resources related to the native ad.
     */
    public void destroy() {
    }
}
