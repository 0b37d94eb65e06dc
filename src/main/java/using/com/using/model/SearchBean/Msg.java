/*
 * Wraps a single list of Accompaniments. The getter hands back the stored list reference and the
 * setter keeps whatever list it is given.
 */
package using.com.using.model.SearchBean;

import java.util.List;

public class Msg {

    private List<Accompaniments> accompaniments;

    public List<Accompaniments> getAccompaniments() {
        return accompaniments;
    }

    public void setAccompaniments(List<Accompaniments> accompaniments) {
        this.accompaniments = accompaniments;
    }
}
