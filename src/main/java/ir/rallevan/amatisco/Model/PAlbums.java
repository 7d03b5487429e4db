package ir.rallevan.amatisco.Model;

import java.util.List;

/** The album of a product; message "200" when it went well. */
public class PAlbums {
    private String message;
    private List<PAlbum> album;

    public String getMessage() {
        return message;
    }

    public List<PAlbum> getAlbum() {
        return album;
    }
}
