/*
 * Holds one row of the news table: its id, name, url, favorite flag and image, with a getter and a
 * setter for each.
 */
package model;

/**
 * One stored site as the list shows it.
 */
public class NewsItem {
    private int id;
    private String name;
    private String url;
    /**
     * Kept as the stored int, not a boolean. SetFavoriteTask writes 0 or 1 to this column.
     */
    private int favorite;
    private String image;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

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

    public int getFavorite() {
        return favorite;
    }

    public void setFavorite(int favorite) {
        this.favorite = favorite;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
