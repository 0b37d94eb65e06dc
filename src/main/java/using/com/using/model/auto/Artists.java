/*
 * Holds an artist record with camelCase lastUpdatedOn. Its fields are public as well as wrapped by
 * getters and setters, so callers can bypass the accessors. Msg and Music hold lists of it, and
 * cap can be null, as in the second sample.
 */
package using.com.using.model.auto;

public class Artists {

    /**
     * cap : JPG
     * gender : MALE
     * id : 0A140C405107CCF802F7AEE8C350AF8A
     * lastUpdatedOn : 2017-03-02 15:44:37
     * name : SIGMA
     * photo : R.drawable.icon_sco
     * resume : 弟弟
     */

    public String cap;
    public String gender;
    public String id;
    /**
     * The samples hold values in more than one shape, a full timestamp and a bare digit string, so
     * one fixed parse pattern will not read them all.
     */
    public String lastUpdatedOn;
    public String name;
    /**
     * The samples show both a resource-style name and a digit string here; nothing in this class
     * interprets either.
     */
    public String photo;
    public String resume;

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
        return lastUpdatedOn;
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

    public void setLastUpdatedOn(String lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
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
