package adapter;

/** The type of GalleryActivity's unused grid adapter field; the gallery shows through GalleryAdapter. */
public class CustomGrid {
}
