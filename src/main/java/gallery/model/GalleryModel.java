package gallery.model;

/**
 * Plain holder of two strings, unchecked and possibly null. With Retrofit's default Gson mapping,
 * JSON keys must match the field names Notificationdetails_id and NotificationName, not the
 * accessor names.
 */
public class GalleryModel {
    /**
     * The  Notificationdetails_id.
     */
    private String Notificationdetails_id;
    private String NotificationName;
    public String getNotificationdetailsId() {
        return Notificationdetails_id;
    }

    /**
     * Sets the Notificationdetails_id.
     * @param notificationdetailsId
     *            the Notificationdetails_id
     */
    public void setNotificationdetailsId(String notificationdetailsId) {
        this.Notificationdetails_id = notificationdetailsId;
    }

    /**
     * Gets the NotificationName.
     * @return the NotificationName
     */
    public String getNotificationName() {
        return NotificationName;
    }

    /**
     * Sets the NotificationName.
     * @param notificationName
     *            the NotificationName
     */
    public void setNotificationName(String notificationName) {
        this.NotificationName = notificationName;
    }

}
