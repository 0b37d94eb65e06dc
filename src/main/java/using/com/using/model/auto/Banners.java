/*
 * Model of one banner, filled by Gson; keyword is public and also has a getter and setter, so it
 * can be read and written either way.
 */
package using.com.using.model.auto;

/**
 * One home-page banner: image URL, search keyword and title.
 */
public class Banners {

    private String image;
    public String keyword;
    private String title;

    public String getImage() {
        return image;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getTitle() {
        return title;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
