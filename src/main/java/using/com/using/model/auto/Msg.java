/*
 * Bundles one Acc, a List of Accs, one Artist, a List of Artists and an Order, plus four public
 * lists: hotAccs, latestAccs and recommendAccs of Music, and banners of Banners. The first five
 * members are private with accessors, while the four lists have no accessors and are read and
 * written as fields. Nothing is initialised, so every member starts null, and a list that a
 * response omits stays null rather than empty; callers must null-check before iterating.
 */
package using.com.using.model.auto;

import java.util.List;

public class Msg {

    /**
     * acc : {"aid":"A3A5318FBD204424B0A743ED745642A9","bitrate":"160000","cap":"WAV","channelNum":"2","createdOn":"2017-03-06 19:23:01","duration":"3","edition":"基础版","fid":"F20170306192010540823904","fileName":"test.wav","file_size":"1030588","file_type":"WAV","has_harmony":true,"has_melody":false,"id":"0E6196D29A875E6E8B6E34F4846EF476","intro":"","isRecommended":"t","isStereo":true,"lastUpdatedOn":"2017-03-06 19:23:01","md5Code":"DBBBA53F043E1A7B5E41228CE6C049FC","name":"飞行客栈","precision":"32","price":"1.00","sampleEncoding":"PCM_SIGNED","sampleFrequency":"44100","status":"ACTIVE"}
     * accs : [{"aid":"A075B521D2854203ACD0551418A3D56A","bitrate":"160000","cap":"WAV","channel_num":"2","created_on":"2017-02-23 22:16:44","duration":"3","edition":"基础版","fid":"F20170223221612652512201","file_name":"0d60560edc0d618f91dbc9ea7436dd35.wav","file_size":"1030588","file_type":"WAV","has_harmony":true,"has_melody":false,"id":"016198602BEC73D09BE4AF6D3B3CF869","intro":"","is_recommended":"t","is_stereo":true,"last_updated_on":"2017-02-23 22:16:44","md5_code":"F22110FB0C6D09454D3FC7FA29DD903C","name":"文件歌曲名称","precision":"32","price":"1.00","sample_encoding":"PCM_SIGNED","sample_frequency":"44100","status":"ACTIVE"},{"aid":"A9CCBF5721A0423CB0ED1BCA902F89BC","bitrate":"160000","cap":"WAV","channel_num":"2","created_on":"2017-03-02 15:44:36","duration":"3","edition":"基础版","fid":"F20170302154400017663542","file_name":"minefield.wav","file_size":"1030588","file_type":"WAV","has_harmony":true,"has_melody":false,"id":"0E6196D2A94573688C762D387EB5CC47","intro":"","is_recommended":"t","is_stereo":true,"last_updated_on":"2017-03-02 15:44:36","md5_code":"DC116E540EF8DAC4BCAB8B98B5F81508","name":"文件歌曲名称","precision":"32","price":"1.00","sample_encoding":"PCM_SIGNED","sample_frequency":"44100","status":"ACTIVE"},{"aid":"AD6F6FA9B1084768A1ED1B86114F4352","bitrate":"160000","cap":"WAV","channel_num":"2","created_on":"2017-03-01 20:21:27","duration":"3","edition":"基础版","fid":"F20170301202130617041092","file_name":"1036b93904af863a7ffb10f09f8448dc.wav","file_size":"1030588","file_type":"WAV","has_harmony":true,"has_melody":false,"id":"0E6196D296F4557A309D60F8D97EF59B","intro":"","is_recommended":"t","is_stereo":true,"last_updated_on":"2017-03-01 20:21:27","md5_code":"817916D92DD4B856FD5161F3FAB627FA","name":"文件歌曲名称","precision":"32","price":"1.00","sample_encoding":"PCM_SIGNED","sample_frequency":"44100","status":"ACTIVE"}]
     * artist : {"cap":"JPG","gender":"MALE","id":"0A140C405107CCF802F7AEE8C350AF8A","last_updated_on":"2017-03-02 15:44:37","name":"SIGMA","photo":"R.drawable.icon_sco","resume":"弟弟"}
     * artists : [{"cap":"JPG","gender":"MALE","id":"0A140C405107CCF802F7AEE8C350AF8A","lastUpdatedOn":"2017-03-02 15:44:37","name":"SIGMA","photo":"R.drawable.icon_sco","resume":"弟弟"},{"cap":null,"gender":"FEMAL","id":"123","lastUpdatedOn":"20161202","name":"齐秦","photo":"20161202","resume":"德德"}]
     * order : null
     */

    private Acc acc;
    /**
     * Items use snake_case accessors, unlike acc, so the same attribute is read with getCreated_on
     * here but with getCreatedOn on acc.
     */
    private List<Accs> accs;
    private Artist artist;
    /**
     * Holds Artists, not Artist, so items expose lastUpdatedOn in camelCase and have public
     * fields.
     */
    private List<Artists> artists;
    /**
     * Null in the sample, so getOrder returns null unless setOrder has stored a value.
     */
    private Order order;
    /**
     * These lists hold the flat Music record rather than Acc or Accs, so their items carry Music's
     * duplicate snake_case and camelCase fields and its id-only equality.
     */
    public List<Music> hotAccs;
    public List<Music> latestAccs;
    public List<Music> recommendAccs;
    /**
     * Public and without accessors, like the three Music lists above.
     */
    public List<Banners> banners;

    public Acc getAcc() {
        return acc;
    }

    public List<Accs> getAccs() {
        return accs;
    }

    public Artist getArtist() {
        return artist;
    }

    public List<Artists> getArtists() {
        return artists;
    }

    public Order getOrder() {
        return order;
    }

    public void setAcc(Acc acc) {
        this.acc = acc;
    }

    /**
     * Stores the caller's list reference itself, so later changes to that list show through
     * getAccs; setArtists behaves the same way.
     */
    public void setAccs(List<Accs> accs) {
        this.accs = accs;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    public void setArtists(List<Artists> artists) {
        this.artists = artists;
    }

    public void setOrder(Order order) {
        this.order = order;
    }
}
