/*
 * Plays the finished verse video and, when so configured, requires a rewarded ad before sharing.
 * onCreateView looks up the status text, the two buttons and the play/pause icon, and calls
 * scheduleAd. If the video file exists, it then loads the file and wires tap-to-toggle playback
 * and both buttons. scheduleAd either enables sharing at once or creates a RewardedAdLoader with
 * this fragment as listener. The loader's callbacks show the ad button, or enable sharing after a
 * reward or when no ads remain. Sharing sends the file as a FileProvider content URI through a
 * chooser.
 */
package app.fragments;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.telrazo.lasantabiblia.R;

import java.io.File;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.bible.tools.PreferencesHelper;
import app.bible.tools.RewardedAdLoader;
import app.dialogs.InfoDialog;
import app.storage.VideoFile;

public class VideoResultFragment extends BaseFragment implements RewardedAdLoader.RewardedListener {

    private TextView statusText;
    private Button watchAdButton;
    private Button shareButton;
    private ImageView thumbnail;
    /**
     * Created only in the ad branch of scheduleAd. showInterstitialAd uses it, and that call is
     * reached through the ad button, which only onAdLoaded makes visible.
     */
    private RewardedAdLoader adManager;

    // ================ MANTENIMIENTO DE LA PÁGINA ================
    // Muestra el resultado del vídeo final.
    // Se encarga de: cargar el vídeo final, pedir el anuncio si toca y compartir el vídeo.
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        setRootView(inflater.inflate(R.layout.fragment_video_versiculo_resultado, container, false));

        // Inicia los valores de los atributos de la pantalla.
        statusText = (TextView) findViewById(R.id.textView_visualiza_compartir_video);
        watchAdButton = (Button) findViewById(R.id.button_ver_anuncio);
        shareButton = (Button) findViewById(R.id.button_compartir_video);
        thumbnail = (ImageView) findViewById(R.id.imageView_video_versiculo_button);

        final VideoView videoView = (VideoView) findViewById(R.id.videoView_video_versiculo);
        // This call comes after the view lookups because both of its outcomes, and the loader
        // callbacks, touch the button and text fields. It runs even when no video file exists.
        scheduleAd();

        File videoFile = new VideoFile(getHostContext());
        if (videoFile.exists()) {
            videoView.setVideoPath(videoFile.getPath());
            // Moves to 50 ms into the video before any playback starts.
            videoView.seekTo(50);
            videoView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    int action = motionEvent.getAction();

                    // Only ACTION_DOWN toggles, so one tap flips the state once. Returning false
                    // leaves the event unconsumed, so other touch handling still runs.
                    if (action == MotionEvent.ACTION_DOWN) {
                        if (videoView.isPlaying()) {
                            videoView.pause();
                            fadeToPauseIcon();
                        }
                        else {
                            videoView.start();
                            fadeToPlayIcon();
                        }
                    }
                    return false;
                }
            });

            watchAdButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    confirmWatchAd();
                }
            });

            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    shareVideo();
                }
            });
        }
        return getRootView();
    }

    // Pide un anuncio antes de compartir solo si está activado y ha pasado la latencia configurada.
    private void scheduleAd() {
        PreferencesHelper configuration = new PreferencesHelper(getHostContext());
        String requiere = configuration.getString("solicitar_publicidad_video_versiculos", "N");
        boolean isDeveloperMode = configuration.getBoolean("developer_mode", false);
        int minutos = configuration.getInt("latencia_publicidad_video_versiculos", 15);
        long timeFechaVideoGenerado = configuration.getLong("ultima_publicidad_video_versiculos", 0);
        long timeTranscurrido = System.currentTimeMillis() - timeFechaVideoGenerado;

        // The ad is skipped in developer mode, when the request flag is anything but "S", or when
        // the last reward is within the latency. Example: with the default 15 minutes (900,000 ms)
        // and a reward 10 minutes ago (600,000 ms elapsed), sharing is enabled at once. With the
        // default timestamp 0, the elapsed time equals the current epoch millis, so a user who has
        // never been rewarded goes to the ad branch whenever the flag is "S".
        if (isDeveloperMode || !requiere.equals("S") || timeTranscurrido <= TimeUnit.MINUTES.toMillis(minutos)) {
            enableShare();
        }
        else {
            // Sharing is not enabled in this branch; only onRewardEarned or onNoMoreAds enable it
            // later.
            adManager = new RewardedAdLoader(getHostContext(), this);
            adManager.loadNextAd();
        }
    }

    private void confirmWatchAd() {
        final InfoDialog infoDialog = new InfoDialog(getHostContext());
        infoDialog.setTitle(getStringRes(R.string.compartir));
        infoDialog.setContent(getStringRes(R.string.visualiza_anuncio_video_versiculo) + "<BR><BR><B>" + getStringRes(R.string.desea_continuar) + "</B>");
        infoDialog.setCloseAction();
        infoDialog.setActionTwo(getStringRes(R.string.ver_anuncio), R.drawable.icon_check_white, new View.OnClickListener() {
            // The ad is shown first and the dialog is dismissed afterwards, in the same click.
            @Override public void onClick(View view) { showInterstitialAd(); infoDialog.dismissDialog(); }
        });
        infoDialog.show();
    }

    private void fadeToPauseIcon() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getHostContext(), R.anim.alpha_in);
        // fillAfter keeps the final alpha once the animation ends. Here the pause icon is swapped
        // in only when the animation ends, while fadeToPlayIcon swaps its icon when the animation
        // starts.
        fadeOutAnimation.setFillAfter(true);
        thumbnail.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override public void onAnimationStart(Animation animation) { }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) {
                thumbnail.setImageResource(R.drawable.icon_pause);
            }
        });
    }

    @Override
    public void onAdLoaded() {
        showAdButton();
    }

    private void showInterstitialAd() {
        FragmentActivity activity = this.requireActivity();

        if (activity != null) {
            adManager.showAd(activity);
        }
    }

    private void fadeToPlayIcon() {
        Animation fadeOutAnimation = AnimationUtils.loadAnimation(getHostContext(), R.anim.alpha_out);
        fadeOutAnimation.setFillAfter(true);
        thumbnail.startAnimation(fadeOutAnimation);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            // The play icon is set as the animation begins, so the icon changes before the fade
            // runs.
            @Override public void onAnimationStart(Animation animation) { thumbnail.setImageResource(R.drawable.icon_play); }
            @Override public void onAnimationRepeat(Animation animation) { }
            @Override public void onAnimationEnd(Animation animation) { }
        });
    }

    @Override
    public void onRewardEarned() {
        hideAdButton();
        enableShare();

        PreferencesHelper pi = new PreferencesHelper(getHostContext());
        // Stores the reward time in milliseconds; scheduleAd subtracts it from the current time,
        // so the next latency window starts from this moment.
        pi.putLong("ultima_publicidad_video_versiculos", System.currentTimeMillis());
    }

    private void shareVideo() {
        try {
            File videoFile = new VideoFile(getHostContext());

            if (videoFile.exists()) {
                // getUriForFile needs an authority that is declared for a FileProvider. An unknown
                // authority throws IllegalArgumentException, which the catch below turns into the
                // error toast.
                Uri uri = FileProvider.getUriForFile(getHostContext(), "com.telrazo.lasantabiblia.fileProvider", videoFile);
                Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                sharingIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sharingIntent.setType("video/*");
                sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

                Intent intentChooser = Intent.createChooser(sharingIntent, getStringRes(R.string.compartir));
                // Amplía el permiso para acceder al archivo compartido
                List<ResolveInfo> resInfoList = getHostContext().getPackageManager().queryIntentActivities(intentChooser, PackageManager.MATCH_DEFAULT_ONLY);
                // The grant goes to each package that resolves the chooser intent with
                // MATCH_DEFAULT_ONLY, in addition to the read flag already set on the send intent.
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    getHostContext().grantUriPermission(packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
                startActivity(intentChooser);
            }
        }
        catch(Exception e) {
            // Any failure while building or starting the share shows the restart toast instead of
            // crashing, while a missing file just does nothing.
            showMessageRes(R.string.main_toast_error_reinicie);
        }
    }

    private void showAdButton() {
        statusText.setText(getStringRes(R.string.visualiza_anuncio_video_versiculo));
        // This is the only place the ad button is made visible and enabled; hideAdButton reverses
        // it after a reward.
        watchAdButton.setVisibility(View.VISIBLE);
        watchAdButton.setEnabled(true);
        watchAdButton.startAnimation(AnimationUtils.loadAnimation(getHostContext(), R.anim.shake_zoom));
    }

    private void enableShare() {
        shareButton.setEnabled(true);
        Animation a = AnimationUtils.loadAnimation(getHostContext(), R.anim.shake_zoom);
        shareButton.startAnimation(a);
    }

    private void hideAdButton() {
        statusText.setText("");
        // INVISIBLE keeps the button's space in the layout, so the views around it do not shift.
        watchAdButton.setVisibility(View.INVISIBLE);
        watchAdButton.setEnabled(false);
    }

    @Override
    public void onNoMoreAds() {
        // When the loader runs out of ads, sharing is enabled without a reward and the timestamp
        // is not updated, so the next visit checks for an ad again.
        enableShare();
    }
}
