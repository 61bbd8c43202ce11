/*
 * Wraps one string as a PickerView entry whose displayed text is that string.
 */
package cn.lansabex.tms_siji.view.time;

import java.util.ArrayList;
import java.util.List;

import top.defaults.view.PickerView;

public class Item implements PickerView.PickerItem {

    private String text;

    public Item(String text) {
        this.text = text;
    }

    @Override
    public String getText() {
        return text;
    }

    /**
     * Builds 42 entries labelled Item 0 through Item 41.
     */
    public static List<Item> sampleItems() {
        List<Item> list = new ArrayList<>();
        for (int i = 0; i < 42; i++) {
            list.add(new Item("Item " + i));
        }
        return list;
    }
}
