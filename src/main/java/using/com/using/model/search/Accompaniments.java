/*
 * Describes one accompaniment track as text fields and a list of the Artists credited to it. The
 * text fields cover audio properties such as precision, sample encoding and frequency, bitrate,
 * file type, size and duration, plus price, status, timestamps and a recommendation marker. Every
 * value is a String, so numbers and dates arrive unparsed and callers must convert them.
 * setArtists keeps the caller's list itself and getArtists returns that same list, so changes made
 * through either side show in the other.
 */
package using.com.using.model.search;

import java.util.List;

public class Accompaniments {

    private String id;
    private String name;
    private String cap;
    private String precision;
    private String sample_encoding;
    private String sample_frequency;
    private String bitrate;
    private String file_type;
    private String file_size;
    /**
     * Text rather than a number, so totals or comparisons need the caller to parse it and to cope
     * with null.
     */
    private String price;
    private String status;
    private String duration;
    private String file_name;
    /**
     * Both timestamps are plain strings; sorting by them only works as text unless they are parsed
     * first.
     */
    private String created_on;
    private String last_updated_on;
    /**
     * A String rather than a boolean, so callers must compare its text to decide whether the track
     * counts as recommended.
     */
    private String is_recommended;
    /**
     * Stays null until setArtists is called, and getArtists returns it as is, so code iterating
     * over it should check for null first.
     */
    private List<Artists> artists;

    public List<Artists> getArtists() {
        return artists;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCap() {
        return cap;
    }

    public String getCreated_on() {
        return created_on;
    }

    public String getDuration() {
        return duration;
    }

    public String getFile_name() {
        return file_name;
    }

    public String getFile_size() {
        return file_size;
    }

    public String getFile_type() {
        return file_type;
    }

    public String getId() {
        return id;
    }

    public String getIs_recommended() {
        return is_recommended;
    }

    public String getLast_updated_on() {
        return last_updated_on;
    }

    public String getName() {
        return name;
    }

    public String getPrecision() {
        return precision;
    }

    public String getPrice() {
        return price;
    }

    public String getSample_encoding() {
        return sample_encoding;
    }

    public String getSample_frequency() {
        return sample_frequency;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Stores the reference it is given without copying; later edits to that list change this
     * object too.
     */
    public void setArtists(List<Artists> artists) {
        this.artists = artists;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setCreated_on(String created_on) {
        this.created_on = created_on;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFile_name(String file_name) {
        this.file_name = file_name;
    }

    public void setFile_size(String file_size) {
        this.file_size = file_size;
    }

    public void setFile_type(String file_type) {
        this.file_type = file_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIs_recommended(String is_recommended) {
        this.is_recommended = is_recommended;
    }

    public void setLast_updated_on(String last_updated_on) {
        this.last_updated_on = last_updated_on;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrecision(String precision) {
        this.precision = precision;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSample_encoding(String sample_encoding) {
        this.sample_encoding = sample_encoding;
    }

    public void setSample_frequency(String sample_frequency) {
        this.sample_frequency = sample_frequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
