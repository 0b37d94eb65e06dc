/*
 * Gson-filled page counters of a search reply; both stay 0 when their keys are absent.
 */
package using.com.using.model.search;

/**
 * Search paging: the number of pages, and the page to ask for next.
 */
public class Pager {

    private int currentPageNum;
    private int totalPageNum;

    public int getCurrentPageNum() {
        return currentPageNum;
    }

    public int getTotalPageNum() {
        return totalPageNum;
    }
}
