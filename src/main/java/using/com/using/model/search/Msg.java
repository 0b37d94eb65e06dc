/*
 * Carries one page of search results: the matched tracks as Music objects, a Pager, and the total
 * count, keywords and time spent as strings.
 */
package using.com.using.model.search;

import java.util.List;

import using.com.using.model.auto.Music;

public class Msg {

    /**
     * Public, so it can be read or replaced directly without the accessors. Its elements are Music
     * from the auto model, not the Accompaniments type in this package.
     */
    public List<Music> accompaniments;

    private Pager pager;
    /**
     * A string, so comparing it with the list size requires parsing it first.
     */
    private String totalFound;
    private String keyWords;
    private String timeSpent;

    public List<Music> getAccompaniments() {
        return accompaniments;
    }

    public String getKeyWords() {
        return keyWords;
    }

    public Pager getPager() {
        return pager;
    }

    public String getTimeSpent() {
        return timeSpent;
    }

    public String getTotalFound() {
        return totalFound;
    }

    public void setAccompaniments(List<Music> accompaniments) {
        this.accompaniments = accompaniments;
    }

    public void setKeyWords(String keyWords) {
        this.keyWords = keyWords;
    }

    public void setPager(Pager pager) {
        this.pager = pager;
    }

    public void setTimeSpent(String timeSpent) {
        this.timeSpent = timeSpent;
    }

    public void setTotalFound(String totalFound) {
        this.totalFound = totalFound;
    }

}
