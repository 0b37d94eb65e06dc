/*
 * Read-only row model. Every field, the price and size included, is a String. With no setters, the
 * values can come in only by reflection, which is how Gson fills them.
 */
package using.com.using.model.OrderNoPay;

/**
 * One unpaid order as its row shows it.
 */
public class OrderNopayModel {

    private String accompanimentName;
    /**
     * A JSON number under this key still reads in, as its text, because Gson's String adapter
     * accepts numbers.
     */
    private String accompanimentPrice;
    private String bitrate;
    private String createdOn;
    private String fileSize;
    private String fileType;
    private String id;
    private String intro;
    private String key;

    public String getAccompanimentName() {
        return accompanimentName;
    }

    public String getAccompanimentPrice() {
        return accompanimentPrice;
    }

    public String getBitrate() {
        return bitrate;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public String getId() {
        return id;
    }

    public String getIntro() {
        return intro;
    }

    public String getKey() {
        return key;
    }
}
