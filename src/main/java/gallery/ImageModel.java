/*
 * Holds a gallery image's name, url and description, and can travel between screens as a
 * Parcelable. DetailActivity, for example, receives a list of them in its "data" extra. The Parcel
 * constructor and writeToParcel read and write the same three strings in the same order.
 */
package gallery;

import android.os.Parcel;
import android.os.Parcelable;

public class ImageModel implements Parcelable {

    private String name, url, discription;

    public ImageModel() {
    }

    /**
     * Reads in the order writeToParcel writes: name, url, then description; any change in one must
     * be made in both.
     */
    protected ImageModel(Parcel in) {
        name = in.readString();
        url = in.readString();
        discription = in.readString();
    }

    /**
     * Parcelable readers such as getParcelableArrayListExtra build instances through this CREATOR.
     */
    public static final Creator<ImageModel> CREATOR = new Creator<ImageModel>() {
        @Override
        public ImageModel createFromParcel(Parcel in) {
            return new ImageModel(in);
        }

        @Override
        public ImageModel[] newArray(int size) {
            return new ImageModel[size];
        }
    };

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDiscription(String discription) {
        this.discription = discription;
    }

    @Override
    public int describeContents() {
        // 0 means the object holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(url);
        dest.writeString(discription);
    }
}
