/*
 * Pairs a list of Accs with one Artist from this package. Both start null; the list getter returns
 * the stored reference, not a copy.
 */
package using.com.using.model.SingerInfoBean;

import java.util.List;

public class Msg {

    private List<Accs> accs;

    public List<Accs> getAccs() {
        return accs;
    }

    public Artist getArtist() {
        return artist;
    }

    public void setAccs(List<Accs> accs) {
        this.accs = accs;
    }

    public void setArtist(Artist artist) {
        this.artist = artist;
    }

    /**
     * Declared after the accessors that read and write it, which Java allows for instance fields.
     */
    private Artist artist;

}
