package advmodel;

/** Stand-in for the in-house API icon-ad SDK's icon: its creative id. */
public class IconInfo {
    private final String id;

    public IconInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
