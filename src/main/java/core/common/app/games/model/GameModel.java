package core.common.app.games.model;

/**
 * One game of the games tab: its name, the page that plays it (Theme_Info) and its thumbnail.
 */
public class GameModel {
    public String themeName;
    public String themeInfo;
    public String thumbnail;

    public String getThemeName() {
        return themeName;
    }

    public void setThemeName(String themeName) {
        this.themeName = themeName;
    }

    public String getThemeInfo() {
        return themeInfo;
    }

    public void setThemeInfo(String themeInfo) {
        this.themeInfo = themeInfo;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }
}
