/*
 * Supplies vehicle type names and ids by loading the bundled asset AllCar.json once into the
 * shared static list. Each lookup first checks whether that list is empty and, if so, reads the
 * asset through getFromAssets and parses it with Gson in getListCarTypeDetail. getCarTypeTitles
 * overwrites the static carTypeTitles array from the loaded list, and getMainCurrent searches
 * whichever array is current, so its result depends on whether getCarTypeTitles has already run.
 */
package cn.lansabex.tms_siji.model;

import android.content.Context;

import cn.lansabex.core.utils.StringUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class AllCarType implements Serializable {

    private String id;
    private String name;
    /**
     * Default picker titles; after getCarTypeTitles replaces this array with seven names,
     * positions shift, for example the large-truck title moves from position 7 to 6.
     */
    public static String[] carTypeTitles = new String[]{"小面包", "中面包", "依维柯", "小货厢式", "中货厢式", "小型货车", "中型货车", "大型货车"};
    public static String[] carTypeTitlesId = new String[]{"1", "2", "18", "16", "17", "3", "4", "5"};
    /**
     * An empty list means not yet loaded; each loader refills it only in that state.
     */
    public static List<AllCarType> list = new ArrayList<>();

    /**
     * Builds seven titles from list entries 0, 1, 15, 16, 2 and 3 plus a fixed large-truck label;
     * the list must hold at least 17 entries or list.get throws IndexOutOfBoundsException, which
     * is not caught here.
     */
    public static String[] getCarTypeTitles(Context context) {
        list = getList(context);
        carTypeTitles = new String[]{list.get(0).name, list.get(1).name, list.get(15).name, list.get(16).name, list.get(2).name, list.get(3).name, "大型货车"};
        return carTypeTitles;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * A failed load prints the stack trace and returns the cache unchanged, so callers can receive
     * an empty list.
     */
    public static List<AllCarType> getList(Context context) {
        try {
            if (list.size() == 0) {
                list = getListCarTypeDetail(context);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    public static String getNameById(Context context, String id) {
        try {
            if (StringUtils.isEmpty(id)) {
                return "";
            } else if (id.contains(",")) {
                String[] ids = id.split(",");
                if (list.size() == 0) {
                    list = getListCarTypeDetail(context);
                }
                StringBuilder result = new StringBuilder();
                for (String s : ids) {
                    for (int j = 0; j < list.size(); j++) {
                        if (s.equals(list.get(j).id)) {
                            result.append(list.get(j).name);
                            result.append(" ");
                        }
                    }
                }
                return result.toString();
            } else {
                if (list.size() == 0) {
                    list = getListCarTypeDetail(context);
                }
                String result = "";
                // The loop does not stop at the first hit, so the last matching name wins; no
                // match leaves "".
                for (int j = 0; j < list.size(); j++) {
                    if (id.equals(list.get(j).id)) {
                        result = list.get(j).name;
                    }
                }
                return result;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * An unknown name, or a null one whose NullPointerException is caught, returns 0, the same as
     * a match on the first entry.
     */
    public static int getIndexByName(Context context, String name) {
        try {
            if (list.size() == 0) {
                list = getListCarTypeDetail(context);
            }
            for (int i = 0; i < list.size(); i++) {
                if (name.equals(list.get(i).name)) {
                    return i;
                }
            }
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
    }

    // 将选择的车型序号转换为车型id
    public static int convert(Context context, int name) {
        // Position 1 gives 2, 2 gives 16, 3 gives 17, 4 gives 3, 5 gives 4, 6 gives 5, and 0 or
        // any other value gives 1.
        int res;
        switch (name) {
            case 1:
                res = 2;
                break;
            case 2:
                res = 16;
                break;
            case 3:
                res = 17;
                break;
            case 4:
                res = 3;
                break;
            case 5:
                res = 4;
                break;
            case 6:
                res = 5;
                break;
            default:
                res = 1;
                break;
        }
        return res;
    }

    public static int getMainCurrent(String type) {
        for (int i = 0; i < carTypeTitles.length; i++) {
            if (carTypeTitles[i].equals(type)) {
                return i;
            }
        }
        return 0;
    }

    /**
     * A comma-separated id gives the large-truck label, a non-numeric id gives "车型", ids below 5
     * or equal to 16, 17 or 18 go through getNameById, and any other number such as 7 gives the
     * large-truck label; id must not be null, since contains runs outside the try.
     */
    public static String getNameByIdSimple(Context context, String id) {
        String carTypeLimit = "";
        if (id.contains(",")) {
            return "大型货车";
        } else {
            int index;
            try {
                index = Integer.parseInt(id);
            } catch (Exception e) {
                e.printStackTrace();
                return "车型";
            }
            if (index < 5 || index == 16 || index == 17 || index == 18) {
                carTypeLimit = getNameById(context, id);
            } else {
                carTypeLimit = "大型货车";
            }
        }
        return carTypeLimit;
    }

    public static List<AllCarType> getListCarTypeDetail(Context context) throws Exception {
        String jsData = getFromAssets(context, "AllCar.json");
        return new Gson().fromJson(jsData, new TypeToken<List<AllCarType>>() {
        }.getType());
    }

    /**
     * Line breaks are dropped while concatenating, which keeps JSON parseable because raw newlines
     * there are only whitespace; the finally block closes the reader and the asset stream even
     * when reading fails.
     */
    public static String getFromAssets(Context context, String fileName) throws IOException {
        InputStreamReader inputReader = new InputStreamReader(context.getResources().getAssets().open(fileName), "utf-8");
        BufferedReader bufReader = new BufferedReader(inputReader);
        String line = "";
        StringBuilder Result = new StringBuilder();
        try {
            while ((line = bufReader.readLine()) != null)
                Result.append(line);
        } finally {
            bufReader.close();
        }

        return Result.toString();
    }
}
