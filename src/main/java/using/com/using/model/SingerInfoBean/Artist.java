/*
 * Describes one artist as seven String values, with the field declarations mixed in among the
 * accessors. That placement has no effect, because Java resolves instance fields by name wherever
 * they are declared. The accessors keep the fields' underscore names, as in getLast_updated_on.
 */
package using.com.using.model.SingerInfoBean;

public class Artist {

    public String getCap() {
        return cap;
    }

    public String getGender() {
        return gender;
    }

    public String getId() {
        return id;
    }



    private String cap;

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    private String gender;

    private String id;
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

    private String last_updated_on;
    private String name;
    private String photo;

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

    /**
     * resume is declared last, yet getResume and setResume above already use it.
     */
    private String resume;
}
