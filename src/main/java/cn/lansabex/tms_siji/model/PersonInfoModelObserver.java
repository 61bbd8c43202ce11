/*
 * Caches one PersonInfoModel and calls onModelChanged only when setModel receives a value that
 * differs by equals; a repeated null is skipped.
 */
package cn.lansabex.tms_siji.model;

import java.util.Objects;

public abstract class PersonInfoModelObserver {
    private PersonInfoModel model;
    public void setModel(PersonInfoModel model) {
        if(Objects.equals(this.model, model))return;
        this.model = model;
        onModelChanged(model);
    }
    public PersonInfoModel getModel(){
        return model;
    }
    public abstract void onModelChanged(PersonInfoModel model);
}
