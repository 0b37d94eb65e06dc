/*
 * Holds one artist's record, with id, name, gender, cap, resume, photo and last-update time, each
 * as an unparsed String behind plain getters and setters. Accompaniments keeps a list of these.
 */
package using.com.using.model.search;

public class Artists {

    private String id;
    private String name;
    private String gender;
    private String cap;
    private String resume;
    /**
     * Stored exactly as given; nothing in this class loads, checks or resolves it.
     */
    private String photo;
    /**
     * Text, not a date type, so ordering artists by it needs parsing first.
     */
    private String last_updated_on;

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
