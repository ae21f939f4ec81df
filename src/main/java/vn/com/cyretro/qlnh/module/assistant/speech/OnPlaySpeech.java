/*
 * Mutable value pairing a URL string with a play flag; both are set in the constructor and can be
 * replaced later through the setters.
 */
package vn.com.cyretro.qlnh.module.assistant.speech;

public class OnPlaySpeech {
    private String url;
    private boolean isPlay;

    public OnPlaySpeech(boolean isPlay, String url) {
        this.isPlay = isPlay;
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isPlay() {
        return isPlay;
    }

    public void setPlay(boolean play) {
        isPlay = play;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
