/* Stand-in for top.defaults PickerView (not served here): only the item type the app implements. */
package top.defaults.view;

public class PickerView {

    /** One entry of a picker: the text it shows. */
    public interface PickerItem {
        String getText();
    }
}
