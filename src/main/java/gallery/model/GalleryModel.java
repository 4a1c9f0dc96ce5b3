package gallery.model;

public class GalleryModel {
    /**
     * The  Notificationdetails_id.
     */
    private String Notificationdetails_id;
    private String NotificationName;
    public String getName() {
        return Notificationdetails_id;
    }

    /**
     * Sets the name.
     * @param name
     *            the name
     */
    public void setName(String name) {
        this.Notificationdetails_id = name;
    }

    /**
     * Gets the Email.
     * @return the Email
     */
    public String getEmail() {
        return NotificationName;
    }

    /**
     * Sets the Email.
     * @param Detailsid
     *            the Detailsid
     */
    public void setEmail(String Detailsid) {
        this.NotificationName = Detailsid;
    }

}
