package chart;

/** An entry of a ValuePickerView: its id, the title shown and the value it stands for. */
public interface PickerItem {
    int getId();

    String getTitle();

    Object getPayload();
}
