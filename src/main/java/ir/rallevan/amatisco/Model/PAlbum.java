package ir.rallevan.amatisco.Model;

/** One album image of a product; img is relative to the base URL. */
public class PAlbum {
    private String id;
    private String img;

    public PAlbum() {
    }

    public PAlbum(String img) {
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
