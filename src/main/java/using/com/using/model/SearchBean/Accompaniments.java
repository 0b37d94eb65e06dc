/*
 * Describes one item with file, audio and pricing details plus the list of Artists linked to it.
 * Every scalar value is kept as a String, so callers must parse any number or flag they need. The
 * public accessors use camelCase names while several fields keep underscores; for example,
 * setCreatedOn writes created_on and getFileSize reads file_size. There is no constructor beyond
 * the implicit one, so all fields start as null.
 */
package using.com.using.model.SearchBean;

import java.util.List;

public class Accompaniments {

    private String cap;
    private String name;
    /**
     * Price, size, bitrate, duration and the sample values are all Strings. A value such as "320"
     * must be parsed before any arithmetic, and parsing fails on null or non-numeric text.
     */
    private String price;
    private String file_size;
    private String file_type;
    private String file_name;
    private String precision;
    private String sample_frequency;
    private String bitrate;
    private String sample_encoding;
    private String duration;
    private String last_updated_on;
    private String created_on;
    private String id;
    private String status;
    /**
     * A String, not a boolean, so a test must compare text, for example
     * "1".equals(getIsRecommended()), and a plain equals test also copes with null.
     */
    private String isRecommended;

    /**
     * Holds references to Artists objects from this package, not to the Artist class used by the
     * singer-info models.
     */
    private List<Artists> artists;

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this object.
     */
    public List<Artists> getArtists() {
        return artists;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCap() {
        return cap;
    }

    /**
     * The accessor name differs from the field it reads: getCreatedOn returns created_on.
     */
    public String getCreatedOn() {
        return created_on;
    }

    public String getDuration() {
        return duration;
    }

    public String getFileName() {
        return file_name;
    }

    public String getFileSize() {
        return file_size;
    }

    public String getFileType() {
        return file_type;
    }

    public String getId() {
        return id;
    }

    public String getIsRecommended() {
        return isRecommended;
    }

    public String getLastUpdatedOn() {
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

    public String getSampleEncoding() {
        return sample_encoding;
    }

    public String getSampleFrequency() {
        return sample_frequency;
    }

    public String getStatus() {
        return status;
    }

    public void setArtists(List<Artists> artists) {
        this.artists = artists;
    }

    public void setBitrate(String bitrate) {
        this.bitrate = bitrate;
    }

    public void setCap(String cap) {
        this.cap = cap;
    }

    public void setCreatedOn(String created_on) {
        this.created_on = created_on;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public void setFileName(String file_name) {
        this.file_name = file_name;
    }

    public void setFileSize(String file_size) {
        this.file_size = file_size;
    }

    public void setFileType(String file_type) {
        this.file_type = file_type;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setIsRecommended(String isRecommended) {
        this.isRecommended = isRecommended;
    }

    public void setLastUpdatedOn(String last_updated_on) {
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

    public void setSampleEncoding(String sample_encoding) {
        this.sample_encoding = sample_encoding;
    }

    public void setSampleFrequency(String sample_frequency) {
        this.sample_frequency = sample_frequency;
    }

    public void setStatus(String status) {
        this.status = status;
    }

}
