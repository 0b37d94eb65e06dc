/*
 * Describes one artist as seven String values with plain accessors and no checks. The camelCase
 * accessor getLastUpdatedOn reads the underscore field last_updated_on; the other names match
 * their fields directly. All values are null until set.
 */
package using.com.using.model.SearchBean;

public class Artists  {

    private String cap;
    private String gender;
    private String id;
    private String last_updated_on;
    private String name;
    private String photo;
    /**
     * The last of seven Strings; none is parsed or validated here, so every caller handles null
     * itself.
     */
    private String resume;

    public String getCap() {
        return cap;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }

    public String getLastUpdatedOn() {
        return last_updated_on;
    }

    public String getName() {
        return name;
    }

    public String getPhoto() {
        return photo;
    }

    public String getResume() {
        return resume;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setLastUpdatedOn(String last_updated_on) {
        this.last_updated_on = last_updated_on;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setResume(String resume) {
        this.resume = resume;
    }

}
