/*
 * Holds one artist record as seven Strings with plain accessors and no logic. Here last_updated_on
 * stays snake_case, while the otherwise matching Artists uses lastUpdatedOn. Msg holds one Artist
 * next to a list of Artists.
 */
package using.com.using.model.auto;

public class Artist {

    /**
     * cap : JPG
     * gender : MALE
     * id : 0A140C405107CCF802F7AEE8C350AF8A
     * last_updated_on : 2017-03-02 15:44:37
     * name : SIGMA
     * photo : R.drawable.icon_sco
     * resume : 弟弟
     */

    private String cap;
    /**
     * Free text rather than an enum, so any value from the source is stored unchanged.
     */
    private String gender;
    private String id;
    private String last_updated_on;
    private String name;
    /**
     * Plain text; nothing here loads or resolves it to an image.
     */
    private String photo;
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

    public String getLast_updated_on() {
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

    public void setLast_updated_on(String last_updated_on) {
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
