/*
 * Loads two lookup tables of CartypeModel entries from app assets and turns ids into display
 * names. The constructor reads asset index 2 into the vehicle-type list and index 1 into the
 * colour list with Gson. getType and getColor each scan their list in order and return the name of
 * the first entry whose id matches.
 */
package cn.lansabex.tms_siji.ui.main.order;

import android.content.Context;

import cn.lansabex.tms_siji.model.CartypeModel;
import cn.lansabex.tms_siji.ui.main.me.car.CarAddAndDetailsActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.util.List;
import java.util.Objects;

public class CarTypeManager {
    public CarTypeManager(Context context) {
        try {
            mCarTypeList = new Gson().fromJson(CarAddAndDetailsActivity.getFromAssets(context, 2), new TypeToken<List<CartypeModel>>() {
            }.getType());
            mCarColorList = new Gson().fromJson(CarAddAndDetailsActivity.getFromAssets(context, 1), new TypeToken<List<CartypeModel>>() {
            }.getType());
        } catch (IOException e) {
            // If reading fails, the list that was not assigned stays null, and the lookups then
            // return the fallback name.
            e.printStackTrace();
        }
    }

    /**
     * 车型列表
     */
    private List<CartypeModel> mCarTypeList;

    /**
     * 车型颜色列表
     */
    private List<CartypeModel> mCarColorList;


    /**
     * 获取车型
     *
     * @param id 车型id
     * @return 车型字符串
     */
    public String getType(String id) {
        if (mCarTypeList != null) {
            for (int i = 0; i < mCarTypeList.size(); i++) {
                CartypeModel cartypeModel = mCarTypeList.get(i);
                // Objects.equals lets a null id match an entry whose id is also null, without
                // throwing.
                if (Objects.equals(cartypeModel.id, id)) {
                    return cartypeModel.name;
                }
            }
        }
        // Returned both when no entry matches and when the list never loaded, so callers always
        // get a displayable string.
        return "其他";
    }

    /**
     * 获取车颜色
     *
     * @param id 颜色id
     * @return 颜色字符串
     */
    public String getColor(String id) {
        if (mCarColorList != null) {
            for (int i = 0; i < mCarColorList.size(); i++) {
                CartypeModel cartypeModel = mCarColorList.get(i);
                if (Objects.equals(cartypeModel.id, id)) {
                    return cartypeModel.name;
                }
            }
        }
        return "其他";
    }


}
