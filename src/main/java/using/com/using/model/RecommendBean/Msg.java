/*
 * Model of one recommended group, filled by Gson, with setters as well as getters so code can also
 * build or change one; fields stay null when the reply leaves them out.
 */
package using.com.using.model.RecommendBean;

/**
 * One recommended group: its name, image URL and search keyword.
 */
public class Msg {

    private String image;
    private String keyword;
    private String name;

    public String getImage() {
        return image;
    }

    public String getKeyword() {
        return keyword;
    }

    public String getName() {
        return name;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public void setName(String name) {
        this.name = name;
    }
}
