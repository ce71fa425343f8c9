package chart;

/** A picker entry with an id, a title and an optional value. */
public class TitledItem implements PickerItem {
    private final int id;
    private final String title;
    private final Object payload;

    public TitledItem(int id, String title) {
        this(id, title, null);
    }

    public TitledItem(int id, String title, Object payload) {
        this.id = id;
        this.title = title;
        this.payload = payload;
    }

    @Override
    public int getId() {
        return id;
    }

    @Override
    public String getTitle() {
        return title;
    }

    @Override
    public Object getPayload() {
        return payload;
    }
}
