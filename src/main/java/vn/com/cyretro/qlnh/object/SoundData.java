/*
 * Holds one sound entry's metadata: text fields for album, artist, title, an ID, a content URI and
 * a data string, plus five independent flags, so one entry may have several of them set at once.
 * Values are only stored and returned; no method checks or converts them.
 */
package vn.com.cyretro.qlnh.object;

public class SoundData {
    private String album;
    private String artist;
    private String contentUri;
    private String data;
    private boolean isAlarm;
    private boolean isAssetResourceFile;
    private boolean isMusic;
    private boolean isNotification;
    private boolean isRingtone;
    private String Id;
    private String title;

    /**
     * Leaves every string null and every flag false until the setters fill them.
     */
    public SoundData() {
    }

    /**
     * Sets only the ID, title, content URI and asset flag; album, artist and data stay null, and
     * the alarm, music, notification and ringtone flags stay false.
     */
    public SoundData(String Id, String title, String contentUri, boolean isAssetResourceFile) {
        this.Id = Id;
        this.title = title;
        this.contentUri = contentUri;
        this.isAssetResourceFile = isAssetResourceFile;
    }

    public String getAlbum() {
        return this.album;
    }

    public String getArtist() {
        return this.artist;
    }

    public String getContentUri() {
        return this.contentUri;
    }

    public String getData() {
        return this.data;
    }

    public String getId() {
        return this.Id;
    }

    public String getTitle() {
        return this.title;
    }

    public boolean isAlarm() {
        return this.isAlarm;
    }

    public boolean isAssetResourceFile() {
        return isAssetResourceFile;
    }

    public boolean isMusic() {
        return this.isMusic;
    }

    public boolean isNotification() {
        return this.isNotification;
    }

    public boolean isRingtone() {
        return this.isRingtone;
    }

    public void setAlarm(boolean z) {
        this.isAlarm = z;
    }

    public void setAlbum(String str) {
        this.album = str;
    }

    public void setArtist(String str) {
        this.artist = str;
    }

    public void setAssetResourceFile(boolean assetResourceFile) {
        isAssetResourceFile = assetResourceFile;
    }

    public void setContentUri(String str) {
        this.contentUri = str;
    }

    public void setData(String str) {
        this.data = str;
    }

    public void setId(String id) {
        this.Id = id;
    }

    public void setMusic(boolean z) {
        this.isMusic = z;
    }

    public void setNotification(boolean z) {
        this.isNotification = z;
    }

    public void setRingtone(boolean z) {
        this.isRingtone = z;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
