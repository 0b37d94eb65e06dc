/*
 * Groups an accompaniment, its order and its artists; getArtists turns the list into one name
 * string.
 */
package using.com.using.model.mymccompaniment.msg;

import java.util.Iterator;
import java.util.List;

import using.com.using.model.auto.Artists;

public class Msg {

    public Acc acc;
    /**
     * Order is this package's class; only Artists comes from model.auto.
     */
    public Order order;
    public List<Artists> artists;

    public Acc getAcc() {
        return acc;
    }
    /**
     * Appends each name plus a space, so "A" and "B" give "A B "; an empty list gives "", and a
     * null list throws at iterator().
     */
    public String getArtists() {
        String artistName = "";
        Iterator<Artists> iterator = artists.iterator();
        while (iterator.hasNext()) {
            artistName += (iterator.next().name + " ");
        }
        return artistName;
    }
    public Order getOrder() {
        return order;
    }

    public void setAcc(Acc acc) {
        this.acc = acc;
    }
    public void setArtists(List<Artists> artists) {
        this.artists = artists;
    }
    public void setOrder(Order order) {
        this.order = order;
    }

    ////////////////////////toString()///////////////////////
    @Override
    public String toString() {
        return "Msg [" +
                "acc = " + acc +
                ", artists = " + artists +
                ", order = " + order +
                "]";
    }
}
